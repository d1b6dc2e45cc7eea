/*
 * Function object that sets tvVideoStatus from the view model's video-muted state.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import android.view.View
import co.valmera.stdy.R

class VideoMutedStatusAction(private val activity: LiveSessionActivity) : () -> Unit {
    fun updateVideoStatus() {
        // viewModel is asserted non-null, so a null view model throws here. A null binding skips
        // the view updates, and GONE also frees the label's layout space.
        if (activity.viewModel!!.isVideoMuted()) {
            activity.binding?.tvVideoStatus?.text = activity.resources.getString(R.string.tutor_muted_video)
            activity.binding?.tvVideoStatus?.visibility = View.VISIBLE
        } else {
            activity.binding?.tvVideoStatus?.visibility = View.GONE
        }
    }

    override fun invoke() {
        updateVideoStatus()
    }
}
