/*
 * The constructor's values are kept in fields and only applied in onCreate, once the layout
 * exists. Tapping the button calls the listener first and then dismisses, so the listener runs
 * while the dialog is still showing.
 */
package common.app.core.ui.screens.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmera.stdy.R;

/**
 * A one-button alert: an icon, a title, a description and a button that runs the listener and
 * closes the dialog.
 */
public class CustomAlertDialog extends Dialog {

    public interface OkListener {
        void onOkClick();
    }

    private final int iconRes;
    private final String title, description, buttonText;
    private final OkListener listener;

    public CustomAlertDialog(Context context, int iconRes, String title, String description, String buttonText,
                             OkListener listener, boolean cancelable) {
        super(context);
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.listener = listener;
        // This fixes whether back press and outside touches close the dialog; such a cancel never
        // calls the listener, which is tied only to the button.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_description)).setText(description);
        TextView button = findViewById(R.id.tv_ok);
        button.setText(buttonText);
        button.setOnClickListener(v -> {
            listener.onOkClick();
            dismiss();
        });
    }
}
