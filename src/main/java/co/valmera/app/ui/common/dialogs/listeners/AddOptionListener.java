/*
 * Callbacks for AddOptionDialog's buttons; the dialog leaves closing itself to the implementation.
 */
package co.valmera.app.ui.common.dialogs.listeners;

/**
 * Receives the outcome of an AddOptionDialog: the text typed when the user saves or cancels.
 */
public interface AddOptionListener {
    void onCancel(String option);

    void onSave(String option);
}
