/*
 * Closes the player screen from the restriction dialog's positive button: the dialog is dismissed,
 * then the activity releases its player and finishes.
 */
package co.valmera.app.ui.common.offline.player

import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener

class RestrictionDialogListener(private val dialog: ConfirmDialogFragment, private val activity: OnlineExoPlayerActivity): ConfirmDialogListener {
    override fun onNegativeClick() {
    }

    override fun onPositiveClick() {
        dialog.dismiss()
        activity.releasePlayerAndFinish()
    }
}
