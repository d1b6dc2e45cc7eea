/*
 * Reacts to the live-session status. While live with the speaker flag set, it retries ExoPlayer
 * playback and may show a waiting-for-video snackbar; while live without it, it shows a
 * waiting-for-tutor snackbar. Both branches switch to the main dispatcher for snackbar and player
 * calls. A null view model, a null live value or a false status does nothing.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import android.util.Log
import co.valmera.stdy.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayerStateTask(private val activity: LiveSessionActivity) {

    suspend fun run() {
        if (activity.viewModel?.getLiveStatus()?.getValue() == true) {
            if (activity.isSpeakerOn) {
                withContext(Dispatchers.Main) {
                    // Reshows the waiting snackbar unless the share link already equals that text
                    // and no snackbar shows isShown as false.
                    if (activity.shareLink != activity.resources.getString(R.string.waiting_for_video) || activity.snackbar != null && activity.snackbar?.isShown == false) {
                        val text = activity.resources.getString(R.string.waiting_for_video)
                        activity.showSnackbar(text, Snackbar.LENGTH_INDEFINITE, 0)
                    }
                    Log.e("STATE_IDLE", "retrying")
                    // prepare reloads the current media, and playWhenReady set to true starts
                    // playback as soon as it is ready, which makes this the retry step.
                    activity.simpleExoplayer.prepare()
                    activity.simpleExoplayer.playWhenReady = true
                }
            } else {
                withContext(Dispatchers.Main) {
                    val text = activity.resources.getString(R.string.waiting_for_tutor)
                    activity.showSnackbar(text, Snackbar.LENGTH_INDEFINITE, 0)
                }
            }
        }
    }
}
