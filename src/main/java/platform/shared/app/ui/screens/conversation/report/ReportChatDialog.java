/*
 * Builds a bottom sheet of report reasons from a ReportChatModel. onCreateView adds one checkbox
 * per reason and keeps the boxes and the reason ids in two lists filled in the same loop step, so
 * index i of one matches index i of the other. Every checkbox change and every text change re-runs
 * canSubmit to enable or disable Submit, which starts disabled. On Submit the ids of the ticked
 * boxes and the trimmed free text go to the listener, then the sheet is dismissed. The model and
 * listener arrive only through the constructor, so an instance re-created by the system closes
 * itself in onCreate.
 */
package platform.shared.app.ui.screens.conversation.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.chatV2.ReportChatModel;
import co.valmera.stdy.R;

/**
 * Asks why a chat is reported: one checkbox per reason of the model plus a free-text reason.
 * Submit (enabled once a reason is ticked or text is typed) hands both to the listener.
 */
public class ReportChatDialog extends BottomSheetDialogFragment {

    /** Gets the reported reasons' ids and the free text. */
    public interface ReportChatListener {
        /**
         * selectedOptions holds reason ids in the model's order and is empty when only text was
         * typed; otherValue is trimmed and is empty when only boxes were ticked.
         */
        void onReportSubmitted(ArrayList<Integer> selectedOptions, String otherValue);
    }

    /**
     * Both fields are null when the no-argument constructor ran, and each use below checks for
     * null first.
     */
    private final ReportChatModel model;
    private final ReportChatListener listener;

    public ReportChatDialog(ReportChatModel model, ReportChatListener listener) {
        this.model = model;
        this.listener = listener;
    }

    /** For the system's re-creation only; such a dialog closes at once (see onCreate). */
    public ReportChatDialog() {
        this(null, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, restored process) without its model and listener:
        // it closes rather than show reasons that nobody receives.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report_chat_chathome, container, false);
        TextView title = view.findViewById(R.id.tv_report_title);
        LinearLayout reasonsContainer = view.findViewById(R.id.ll_report_reasons);
        EditText other = view.findViewById(R.id.et_report_other);
        Button submit = view.findViewById(R.id.btn_report_submit);
        if (model != null && !TextUtils.isEmpty(model.getTitle())) title.setText(model.getTitle());
        List<CheckBox> boxes = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        if (model != null && model.getReasons() != null) {
            for (ReportChatModel.Reason reason : model.getReasons()) {
                CheckBox box = new CheckBox(requireContext());
                box.setText(reason.getText());
                // The lambda reads the shared boxes list when a box changes, so it also sees boxes
                // added later in the loop.
                box.setOnCheckedChangeListener((b, checked) -> submit.setEnabled(canSubmit(boxes, other)));
                reasonsContainer.addView(box);
                boxes.add(box);
                ids.add(reason.getId());
            }
        }
        other.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submit.setEnabled(canSubmit(boxes, other));
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // Submit starts disabled because no box is ticked yet and the text is empty, so an empty
        // report cannot be sent.
        submit.setEnabled(false);
        submit.setOnClickListener(v -> {
            ArrayList<Integer> selected = new ArrayList<>();
            for (int i = 0; i < boxes.size(); i++) {
                // ids.get(i) belongs to boxes.get(i) because both lists were appended in the same
                // loop step.
                if (boxes.get(i).isChecked()) selected.add(ids.get(i));
            }
            if (listener != null) listener.onReportSubmitted(selected, other.getText().toString().trim());
            dismiss();
        });
        return view;
    }

    /**
     * Returns true when any box is ticked. Otherwise it returns true only when the text holds a
     * non-blank character, so typing three spaces keeps Submit disabled.
     */
    private static boolean canSubmit(List<CheckBox> boxes, EditText other) {
        for (CheckBox box : boxes) {
            if (box.isChecked()) return true;
        }
        return other.getText().toString().trim().length() > 0;
    }
}
