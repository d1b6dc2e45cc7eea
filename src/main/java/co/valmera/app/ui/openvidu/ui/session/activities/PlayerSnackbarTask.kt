/*
 * Dismisses any current snackbar. It then re-shows the indefinite muted-mic notice only when the
 * view model reports the mic muted; a null view model shows nothing.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import co.valmera.stdy.R
import com.google.android.material.snackbar.Snackbar

class PlayerSnackbarTask(private val activity: LiveSessionActivity) {

    suspend fun run() {
        activity.snackbar?.dismiss()
        if (activity.viewModel?.isMicMuted() == true) {
            val text = activity.resources.getString(R.string.tutor_muted_mic)
            activity.showSnackbar(text, Snackbar.LENGTH_INDEFINITE, 108)
        }
    }
}
