/*
 * Supplies ConfirmDialog with handlers that ignore the click type on both buttons.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog

/**
 * The "cannot delete" notice's buttons: the dialog closes itself and nothing else happens.
 */
class OkayDialogListener : ConfirmDialog.ConfirmDialogListener {
    override fun onPositiveClick(type: Int) {}

    override fun onNegativeClick(type: Int) {}
}
