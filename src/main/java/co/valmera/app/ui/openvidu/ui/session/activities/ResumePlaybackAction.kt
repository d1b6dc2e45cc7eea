/*
 * Function object whose invoke re-enables video and hides loading, but only while tracking is
 * disabled.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

class ResumePlaybackAction(private val activity: LiveSessionActivity) : () -> Unit {
    fun resumePlayback() {
        if (!activity.isTrackingEnabled){
            activity.setVideoEnabled(true)
            activity.hideLoading()
        }
    }

    override fun invoke() {
        resumePlayback()
    }
}
