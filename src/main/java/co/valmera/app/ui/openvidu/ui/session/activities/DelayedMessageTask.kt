/*
 * Shows an indefinite snackbar message after ten seconds. It shows only if the activity's speaker
 * flag, which run clears first, is still false when the wait ends.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.delay

class DelayedMessageTask(private val activity: LiveSessionActivity, private val message: String) {

    suspend fun run() {
        activity.isSpeakerOn = false
        delay(10000L)
        // The flag is read again after delay(10000L), so a true value set during the wait
        // suppresses the message.
        if (!activity.isSpeakerOn) {
            activity.runOnUiThread {
                showTimedMessage(activity, message)
            }
        }
    }

    private fun showTimedMessage(activity: LiveSessionActivity, message: String) {
        activity.showSnackbar(
            message,
            Snackbar.LENGTH_INDEFINITE,
            127
        )
    }
}
