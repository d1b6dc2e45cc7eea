/*
 * Two button callbacks without arguments, used by ConfirmDialogFragment.
 */
package co.valmera.app.ui.common.dialogs.listeners;

/**
 * The buttons of a confirm dialog.
 */
public interface ConfirmDialogListener {
    void onPositiveClick();

    void onNegativeClick();
}
