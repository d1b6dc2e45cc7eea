package co.valmera.app.ui.common.offline.player

import app.shared.core.ui.common.utils.dialogs.ConfirmDialogFragment
import app.shared.core.ui.common.utils.listeners.ConfirmDialogListener

/**
 * Dialog shown at the viewing limit. Only confirming closes the player; the negative button does
 * nothing.
 */
class RestrictionDialogListener(private val dialog: ConfirmDialogFragment, private val activity: OnlineExoPlayerActivity): ConfirmDialogListener {
    override fun onNegativeButtonClicked() {
    }

    override fun onPositiveButtonClicked() {
        dialog.dismiss()
        activity.releasePlayerAndFinish()
    }
}
