/*
 * Picks a muted or unmuted mic snackbar from a string flag. It defers showing the snackbar by the
 * activity's systemUiHideDelay through delayAction, and skips it if the connection is active at
 * that moment.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import co.valmera.stdy.R
import com.google.android.material.snackbar.Snackbar

class MicStatusMessageTask(private val muted: String, private val activity: LiveSessionActivity) {

    suspend fun run() {
        val text: String
        val duration: Int
        // toBoolean is true only for "true", ignoring case; any other string, including empty,
        // takes the short unmuted branch.
        if (muted.toBoolean()) {
            duration = Snackbar.LENGTH_INDEFINITE
            text = activity.resources.getString(R.string.tutor_muted_mic)
        } else {
            duration = Snackbar.LENGTH_SHORT
            text = activity.resources.getString(R.string.tutor_unmuted_mic)
        }
        // isConnectionActive is read when the delayed action runs, not when run is called.
        activity.delayAction({
            if (!activity.isConnectionActive){
                activity.showSnackbar(text, duration, 108)
            }
        }, activity.systemUiHideDelay)
    }
}
