/*
 * Collects one line of text, or several in multiline mode, in a dialog fragment whose title,
 * button labels, hint and opening text travel in its arguments bundle. Text set through
 * setInputText before the view exists is held in pendingText, and it wins over the argument text
 * when onCreateView fills the field. The cancel button hands the raw text to the listener. The
 * save button hands it over trimmed, and only when it is not empty. With a listener set the dialog
 * never dismisses itself, so the listener decides when it closes.
 */
package co.valmera.app.ui.common.dialogs.addoption;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.dialogs.listeners.AddOptionListener;
import co.valmera.stdy.R;

/**
 * A dialog with a title, one text field and cancel/save buttons, used to type a new option
 * (a tag, a sub-category, a topic, a link) or edit an existing text.
 */
public class AddOptionDialog extends DialogFragment {

    public static final String TAG = AddOptionDialog.class.getSimpleName();

    /**
     * Keys of the arguments bundle, written by newInstance and read back in onCreateView.
     */
    private static final String PARAM_TITLE = "param_title";
    private static final String PARAM_NEGATIVE = "param_negative";
    private static final String PARAM_POSITIVE = "param_positive";
    private static final String PARAM_HINT = "param_hint";
    private static final String PARAM_MULTILINE = "param_multiline";
    private static final String PARAM_TEXT = "param_text";

    private AddOptionListener listener;
    private EditText etOption;
    /**
     * Outlives the view: onCreateView prefers it over PARAM_TEXT every time the view is built, so
     * a rebuilt view shows the latest setInputText value.
     */
    private String pendingText;

    /**
     * @param multiline true lets the text span several lines (e.g. editing a message)
     * @param text      text the field opens with; null opens it empty
     */
    public static AddOptionDialog newInstance(String title, String negativeText, String positiveText,
                                              String hint, boolean multiline, @Nullable String text) {
        AddOptionDialog dialog = new AddOptionDialog();
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_NEGATIVE, negativeText);
        args.putString(PARAM_POSITIVE, positiveText);
        args.putString(PARAM_HINT, hint);
        args.putBoolean(PARAM_MULTILINE, multiline);
        args.putString(PARAM_TEXT, text);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(AddOptionListener listener) {
        this.listener = listener;
    }

    /** Sets the field's text; kept until the view exists when the dialog is not shown yet. */
    public void setInputText(String text) {
        pendingText = text;
        if (etOption != null) {
            etOption.setText(text);
        }
    }

    public void setOptionText(String text) {
        setInputText(text);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_option, container, false);
        // With no arguments every label and the hint come out null, and multiline is off.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        etOption = view.findViewById(R.id.et_option);
        Button btnNegative = view.findViewById(R.id.btn_negative);
        Button btnPositive = view.findViewById(R.id.btn_positive);

        tvTitle.setText(args.getString(PARAM_TITLE));
        btnNegative.setText(args.getString(PARAM_NEGATIVE));
        btnPositive.setText(args.getString(PARAM_POSITIVE));
        etOption.setHint(args.getString(PARAM_HINT));
        if (args.getBoolean(PARAM_MULTILINE)) {
            etOption.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etOption.setSingleLine(false);
        }
        // Example: argument text "Notes" plus setInputText("Links") before showing opens the field
        // with "Links".
        String text = pendingText != null ? pendingText : args.getString(PARAM_TEXT);
        if (text != null) {
            etOption.setText(text);
        }

        // Cancel passes the untrimmed text and leaves closing to the listener; the dialog
        // dismisses itself only when there is no listener.
        btnNegative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(etOption.getText().toString());
            } else {
                dismiss();
            }
        });
        btnPositive.setOnClickListener(v -> {
            // Trimmed first, so "  Algebra " is saved as "Algebra" and spaces alone count as
            // empty.
            String option = etOption.getText().toString().trim();
            // An empty entry is not saved; the field shows the hint again as an error.
            if (option.isEmpty()) {
                etOption.setError(args.getString(PARAM_HINT));
                return;
            }
            if (listener != null) {
                listener.onSave(option);
            } else {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a later setInputText only stores pendingText instead of writing into a
        // view that is gone.
        etOption = null;
        super.onDestroyView();
    }
}
