/*
 * Shows a platform dialog with an icon, title, description and two buttons, and reports which
 * button was pressed together with the int type given at construction. The constructors chain from
 * ten arguments down to the eight-argument one, which alone calls super, so the defaults of
 * showNegative and showIcon are set before any wider constructor overwrites them. onCreate binds
 * the fixed content and the click handlers once. onStart then applies the icon and cancel-button
 * visibility and the cancel label each time the dialog is shown.
 */
package co.valmera.app.ui.common.dialog.confirm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmera.stdy.R;

/**
 * A confirmation dialog with an icon, a title, a description, a positive button with the given
 * text and a cancel button. The dialog type is handed back to the listener with the click.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Both callbacks get back the type the dialog was built with, so one listener can tell several
     * dialogs apart.
     */
    public interface ConfirmDialogListener {
        void onPositiveClick(int type);

        void onNegativeClick(int type);
    }

    private final int type;
    private final int iconRes;
    private final String title;
    private final String description;
    private final String positiveText;
    private final ConfirmDialogListener listener;

    /**
     * Cancelable by default. Cancelling this way calls neither listener method, since only the
     * button handlers call the listener.
     */
    public ConfirmDialog(Context context, int type, int iconRes, String title, String description,
                         String positiveText, ConfirmDialogListener listener) {
        this(context, type, iconRes, title, description, positiveText, listener, true);
    }

    public ConfirmDialog(Context context, int type, int iconRes, String title, String description,
                         String positiveText, ConfirmDialogListener listener, boolean cancelable) {
        super(context);
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
        this.positiveText = positiveText;
        this.listener = listener;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((ImageView) findViewById(R.id.iv_dialog_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_description)).setText(description);
        Button positive = findViewById(R.id.b_dialog_positive);
        positive.setText(positiveText);
        // Each button closes the dialog first and then notifies; with no listener a click only
        // closes it.
        positive.setOnClickListener((View v) -> {
            dismiss();
            if (listener != null) listener.onPositiveClick(type);
        });
        findViewById(R.id.b_dialog_negative).setOnClickListener((View v) -> {
            dismiss();
            if (listener != null) listener.onNegativeClick(type);
        });
    }

    /**
     * Field initializers run in the eight-argument constructor, the one that calls super, before
     * the nine- and ten-argument bodies set these fields, so the values passed there are kept.
     */
    private boolean showNegative = true;
    private String negativeText;

    /**
     * A dialog whose cancel button shows only when showNegative is true, with negativeText as its
     * label when that is not empty.
     */
    public ConfirmDialog(Context context, int type, int iconRes, String title, String description,
                         String positiveText, ConfirmDialogListener listener, boolean showNegative,
                         String negativeText) {
        this(context, type, iconRes, title, description, positiveText, listener);
        this.showNegative = showNegative;
        this.negativeText = negativeText;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Button negative = findViewById(R.id.b_dialog_negative);
        // A layout without the cancel button returns here, so the icon flag is not applied either.
        if (negative == null) {
            return;
        }
        View icon = findViewById(R.id.iv_dialog_icon);
        if (icon != null) {
            icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        }
        negative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        // A null or empty label leaves the layout's own cancel text.
        if (negativeText != null && !negativeText.isEmpty()) {
            negative.setText(negativeText);
        }
    }

    private boolean showIcon = true;

    /**
     * As the nine-argument form, with showIcon telling whether the icon above the title shows.
     */
    public ConfirmDialog(Context context, int type, int iconRes, String title, String description,
                         String positiveText, ConfirmDialogListener listener, boolean showNegative,
                         String negativeText, boolean showIcon) {
        this(context, type, iconRes, title, description, positiveText, listener, showNegative,
                negativeText);
        this.showIcon = showIcon;
    }
}
