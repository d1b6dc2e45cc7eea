/*
 * Collects a practice test's marking scheme and question paper files, either blank for a new test
 * or filled from an existing one. For an existing test, the arguments also decide whether the
 * fields can be edited. The arguments carry the batch, the test and the scheme, with the
 * attachments stored as JSON text and read back when the view is built. Picked files join the
 * attachments list as local entries, and the host feeds upload results back through
 * updateAttachment; every change is pushed to the host listener. Submit checks the numbers, pushes
 * each value to the listener in turn, then asks it to save.
 */
package app.main.core.ui.tutor.createtest.practice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import app.common.AppConstants;
import app.common.FileUtils;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.stdy.R;

/**
 * The practice-test step of creating or updating a test: the question paper files and the marking
 * scheme (marks per correct answer, partial marks, negative marks, number of questions). Submit
 * hands the values to the host, which uploads the files and saves the test.
 */
public class PracticeTestQuestionPaperFragment extends Fragment {

    public static final String TAG = "PracticeTestQuestionPaperFragment";
    private static final String PARAM_BATCH = "param_batch_details";
    private static final String PARAM_TEST = "param_test";
    private static final String PARAM_IS_UPDATE = "param_is_update";
    private static final String PARAM_EDITABLE = "param_editable";
    private static final String PARAM_ATTACHMENTS = "param_attachments";
    private static final String PARAM_TOTAL_MARKS = "param_total_marks";
    private static final String PARAM_NEGATIVE_MARKS = "param_negative_marks";
    private static final String PARAM_QUESTION_COUNT = "param_question_count";
    /**
     * The picker is started from the activity with this code, so the result reaches
     * onActivityResult only when the host passes it on, and the code tells it apart from the
     * host's other results.
     */
    static final int REQUEST_PICK_FILE = 4721;

    /**
     * Implemented by the hosting activity; onAttach takes the context as listener only when it
     * implements this, otherwise every push and submit is skipped.
     */
    public interface PracticeTestQuestionPaperListener {
        void setTotalMarks(double totalMarks);

        void setDiscount(double discount);

        void setNegativeMarks(double negativeMarks);

        void setQuestionCount(int questionCount);

        void setAttachments(ArrayList<Attachment> attachments);

        /** A host that offers CMS question papers opens the given one; others ignore it. */
        default void openCmsQuestionPaper(String webViewUrl, int param1, int param2) {
        }

        void submitTest();
    }

    private PracticeTestQuestionPaperListener listener;
    /**
     * Belongs to the fragment instance rather than its view, so files picked earlier are still
     * listed when the view is built again.
     */
    private final ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Stays true for a fragment made by the batch-only newInstance, which stores no editable flag.
     */
    private boolean editable = true;
    private EditText etTotalMarks;
    private EditText etDiscount;
    private EditText etNegativeMarks;
    private EditText etQuestionCount;
    private LinearLayout llAttachments;

    public static PracticeTestQuestionPaperFragment newInstance(BatchBaseModel batch) {
        PracticeTestQuestionPaperFragment fragment = new PracticeTestQuestionPaperFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_BATCH, batch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the step on an existing test: its files and marking scheme are shown, and can be
     * changed only when editable is YES. Negative values mean "not set".
     */
    public static PracticeTestQuestionPaperFragment newInstance(BatchBaseModel batch, TestBaseModel test, boolean isUpdate,
                                                                int editable, ArrayList<Attachment> attachments,
                                                                double totalMarks, double negativeMarks, int questionCount) {
        PracticeTestQuestionPaperFragment fragment = newInstance(batch);
        Bundle args = fragment.getArguments();
        args.putParcelable(PARAM_TEST, test);
        args.putBoolean(PARAM_IS_UPDATE, isUpdate);
        args.putInt(PARAM_EDITABLE, editable);
        // A null list is written as an empty array, so onCreateView reads back zero attachments.
        args.putString(PARAM_ATTACHMENTS, new com.google.gson.Gson().toJson(attachments != null ? attachments : new ArrayList<>()));
        args.putDouble(PARAM_TOTAL_MARKS, totalMarks);
        args.putDouble(PARAM_NEGATIVE_MARKS, negativeMarks);
        args.putInt(PARAM_QUESTION_COUNT, questionCount);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PracticeTestQuestionPaperListener) {
            listener = (PracticeTestQuestionPaperListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_test_question_paper, container, false);
        etTotalMarks = view.findViewById(R.id.et_total_marks);
        etDiscount = view.findViewById(R.id.et_discount);
        etNegativeMarks = view.findViewById(R.id.et_negative_marks);
        etQuestionCount = view.findViewById(R.id.et_question_count);
        llAttachments = view.findViewById(R.id.ll_attachments);
        Button btnAttach = view.findViewById(R.id.btn_attach_file);
        Button btnSubmit = view.findViewById(R.id.btn_submit);

        Bundle args = getArguments();
        // Only the update factory puts the editable flag, so its presence marks that stored values
        // should be loaded.
        if (args != null && args.containsKey(PARAM_EDITABLE)) {
            // Any value other than YES makes every field read-only and hides the attach button.
            editable = args.getInt(PARAM_EDITABLE) == AppConstants.YesNo.YES.getValue();
            String json = args.getString(PARAM_ATTACHMENTS);
            Attachment[] stored = new com.google.gson.Gson().fromJson(json, Attachment[].class);
            // Filling only an empty list keeps stored attachments from being added twice, and
            // picked or uploaded ones from being replaced, when the view is rebuilt.
            if (stored != null && attachments.isEmpty()) {
                for (Attachment attachment : stored) attachments.add(attachment);
            }
            // The -1 defaults fall below zero, so a missing or "not set" value leaves the field
            // empty.
            showValue(etTotalMarks, args.getDouble(PARAM_TOTAL_MARKS, -1));
            showValue(etNegativeMarks, args.getDouble(PARAM_NEGATIVE_MARKS, -1));
            // A count of zero or less is treated as not set and the field stays empty.
            if (args.getInt(PARAM_QUESTION_COUNT, 0) > 0) {
                etQuestionCount.setText(String.valueOf(args.getInt(PARAM_QUESTION_COUNT)));
            }
        }
        etTotalMarks.setEnabled(editable);
        etDiscount.setEnabled(editable);
        etNegativeMarks.setEnabled(editable);
        etQuestionCount.setEnabled(editable);
        btnAttach.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Set even when not editable; the button is then gone, so it can't be tapped.
        btnAttach.setOnClickListener(v -> pickFile());
        btnSubmit.setOnClickListener(v -> submit());
        showAttachments();
        return view;
    }

    /**
     * Example: 40 shows "40.0", because String.valueOf of a double keeps the fraction; -1 shows
     * nothing.
     */
    private static void showValue(EditText field, double value) {
        if (value >= 0) field.setText(String.valueOf(value));
    }

    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any file type; CATEGORY_OPENABLE limits the picker to content that can be opened as a
        // stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        requireActivity().startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    /**
     * The host passes every result on; only a picked file is taken, as a local attachment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also drops the host's other results and cancelled picks.
        if (requestCode != REQUEST_PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A uri that FileUtils can't turn into a path is ignored and no attachment is added.
        String path = FileUtils.getPath(requireContext(), data.getData().toString());
        if (path == null) return;
        Attachment attachment = new Attachment();
        attachment.setLocalPath(path);
        attachment.setFileName(new File(path).getName());
        // An empty url with a local path is how a file not yet uploaded is held.
        attachment.setUrl("");
        attachments.add(attachment);
        if (listener != null) listener.setAttachments(attachments);
        showAttachments();
    }

    /**
     * Takes the upload result of one local file: an uploaded file keeps its server url, a failed one
     * stays local and is marked as failed.
     */
    public void updateAttachment(Attachment uploaded) {
        // Every entry with the same local path is replaced, so a file picked twice has both
        // entries updated; entries without a local path never match.
        for (int i = 0; i < attachments.size(); i++) {
            Attachment current = attachments.get(i);
            if (current.getLocalPath() != null && current.getLocalPath().equals(uploaded.getLocalPath())) {
                attachments.set(i, uploaded);
            }
        }
        if (listener != null) listener.setAttachments(attachments);
        showAttachments();
    }

    private void showAttachments() {
        // Called before the view exists, for example from onActivityResult or updateAttachment, it
        // does nothing; the list is drawn once the view is built.
        if (llAttachments == null) return;
        llAttachments.removeAllViews();
        for (Attachment attachment : attachments) {
            TextView name = new TextView(getContext());
            String label = attachment.getFileName();
            // An upload status of 2 is shown as a failure after the file name.
            if (attachment.getIsUploaded() == 2) label = label + " - " + getString(R.string.failed_to_upload);
            name.setText(label);
            llAttachments.addView(name);
        }
    }

    /**
     * All four numbers and at least one file are required before the host may save the test.
     */
    private void submit() {
        if (listener == null) return;
        String total = etTotalMarks.getText().toString().trim();
        String discount = etDiscount.getText().toString().trim();
        String negative = etNegativeMarks.getText().toString().trim();
        String count = etQuestionCount.getText().toString().trim();
        try {
            // Empty required fields take the same path as unparsable ones, so one error covers
            // both; the discount may be empty and then counts as 0.
            if (TextUtils.isEmpty(total) || TextUtils.isEmpty(negative) || TextUtils.isEmpty(count)) {
                throw new NumberFormatException();
            }
            // Values reach the listener one at a time, so if a later field fails to parse, the
            // earlier ones have already been pushed.
            listener.setTotalMarks(Double.parseDouble(total));
            listener.setDiscount(TextUtils.isEmpty(discount) ? 0.0 : Double.parseDouble(discount));
            listener.setNegativeMarks(Double.parseDouble(negative));
            listener.setQuestionCount(Integer.parseInt(count));
        } catch (NumberFormatException e) {
            etTotalMarks.setError(getString(R.string.enter_marking_scheme));
            return;
        }
        // Checked after the numbers, so the listener already holds the scheme even when submit
        // stops here for lack of a file.
        if (attachments.isEmpty()) {
            etTotalMarks.setError(getString(R.string.attach_question_paper));
            return;
        }
        // The full list is pushed again just before submitTest, so the host saves with the current
        // attachments.
        listener.setAttachments(attachments);
        listener.submitTest();
    }
}
