/*
 * Joins each permission's title and description into one message, with a blank line between
 * permissions, and shows it in an AlertDialog whose two buttons forward to the Callback.
 */
package app.main.core.ui.common.dialogs.permissions;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import co.valmera.app.data.model.base.Permissions;
import co.valmera.stdy.R;

/**
 * The dialog that explains why the app asks for permissions before the system asks for them.
 */
public class LiveClassesFragment {
    private final Context context;
    private final String title;
    private final List<Permissions> permissions;
    private final Callback callback;

    public interface Callback {
        void onCancel();

        void onProceed();
    }

    public LiveClassesFragment(Context context, String title, List<Permissions> permissions, Callback callback) {
        this.context = context;
        this.title = title;
        this.permissions = permissions;
        this.callback = callback;
    }

    public void show() {
        StringBuilder message = new StringBuilder();
        for (Permissions permission : permissions) {
            // The separator goes only between entries. Two permissions A and B give A's title, a
            // newline, A's description, a blank line, then B's two lines; an empty list gives an
            // empty message.
            if (message.length() > 0) {
                message.append("\n\n");
            }
            message.append(permission.getTitle()).append("\n").append(permission.getDescription());
        }
        // The dialog is not cancelable, so back presses and outside taps do nothing. It closes
        // only through a button, and exactly one of onProceed or onCancel runs.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton(R.string.proceed, (dialog, which) -> callback.onProceed())
                .setNegativeButton(R.string.cancel, (dialog, which) -> callback.onCancel())
                .show();
    }
}
