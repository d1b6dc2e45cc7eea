/*
 * Keeps the dialog currently shown in a static field, so show and hide can be called from anywhere
 * without passing the dialog around.
 */
package core.app.main.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One blocking progress dialog at a time (e.g. "Step 1 of 2 / Uploading file"): show replaces the
 * one shown, hide dismisses it.
 */
public final class ProgressDialogHelper {

    private static ProgressDialog dialog;

    private ProgressDialogHelper() {
    }

    public static void show(Context context, String message, String title) {
        // Dismissing first means two show calls in a row never leave the earlier dialog on screen.
        hide();
        dialog = new ProgressDialog(context);
        // Not cancelable, so only hide removes it.
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second hide does nothing.
        dialog = null;
    }
}
