/*
 * Runs the screen where a tutor creates or edits a homework assignment: topic, notes, deadline,
 * recipients, three flags, and photo, document and voice-note attachments. setUp reads the
 * fragment arguments, builds the three attachment lists and the attach sheet, and in edit mode
 * fills the form from the passed AssignmentDetail. Pickers, the recipient activity and permission
 * prompts each return through onActivityResult or onPermissionResult, which update shared state:
 * the three attachment lists, attachmentCount, the two calendars and the recipient lists. Tapping
 * Done validates the form and hands a new AssignmentDetail to the hosting activity through
 * HomeworkActionListener.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.AnalyticsTracker2;
import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BasePresenter;
import shared.app.core.ui.base.BasePresenter2;
import core.app.main.ui.base.CouponHelpView;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import co.valmera.app.utils.AttachmentUtils;
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentAdapter;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import app.common.AppConstants;
import app.common.AttachmentDownloader;
import app.common.CrashLogger;
import app.common.DateUtils2;
import app.common.FileUtils;
import app.common.PermissionResult;
import co.valmera.stdy.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * The fragment passes itself to the presenter as its CouponHelpView. The hosting context must
 * implement HomeworkActionListener, or onAttach throws.
 */
public class HomeworkCreateUpdateFragment extends BaseFragment implements CouponHelpView {

    public static final String TAG = HomeworkCreateUpdateFragment.class.getSimpleName();

    @BindView(R.id.cb_late_submission)
    public CheckBox cb_late_submission;

    @BindView(R.id.cb_send_sms_deadline)
    public CheckBox cb_send_sms_deadline;

    @BindView(R.id.cb_send_sms_homework)
    public CheckBox cb_send_sms_homework;

    @BindView(R.id.tv_send_sms_homework)
    public TextView tv_send_sms_homework;

    @BindView(R.id.tv_send_sms_deadline)
    public TextView tv_send_sms_deadline;

    @BindView(R.id.tv_late_submission)
    public TextView tv_late_submission;

    @BindView(R.id.rv_attachments_audio)
    public RecyclerView rv_attachments_audio;

    @BindView(R.id.rv_attachments_docs)
    public RecyclerView rv_attachments_docs;

    @BindView(R.id.rv_attachments_photos)
    public RecyclerView rv_attachments_photos;

    @BindView(R.id.b_done)
    public Button b_done;

    @BindView(R.id.et_topic)
    public EditText et_topic;

    @BindView(R.id.et_notes)
    public EditText et_notes;

    @BindView(R.id.tv_submission_date_time)
    public TextView tv_submission_date_time;

    @BindView(R.id.tv_change_deadline)
    public TextView tv_change_deadline;

    /**
     * Besides showing the recipient summary, the visibility of this label is what validateInputs
     * checks to decide whether recipients were chosen.
     */
    @BindView(R.id.tv_selected)
    public TextView tv_selected;

    @BindView(R.id.ll_students)
    public LinearLayout ll_students;

    /**
     * Cap on photos, documents and voice notes combined. onAttachClicked, both pickers and
     * startVoiceNote check it against the sum of the three list sizes.
     */
    public int maxAttachments = 20;
    /**
     * Counts attachments loaded from an existing assignment plus voice notes recorded here.
     * Removals lower it for photos and documents only when the id isn't -1, and for audio always.
     * The pickers use it only when attachmentsLoaded is true.
     */
    public int attachmentCount = 0;
    /**
     * Read from PARAM_EDIT. When true, a deadline in the past is accepted both in onTimeSet and in
     * onDoneClicked.
     */
    public boolean isEdit = false;
    public int totalStudents = 0;
    /**
     * When true, the recipients are everyone except unselectedStudents. When false, they are
     * exactly selectedStudents. The result of the selection activity or the edited assignment
     * replaces all three fields together.
     */
    public boolean isAllSelected = true;
    /**
     * Holds the chosen deadline and is what saveAssignment stores. onDateSet writes its date
     * fields and onTimeSet writes its hour and minute.
     */
    public Calendar submissionCalendar;
    /**
     * Seeds both pickers and sets the date picker's minimum. It starts at now and moves back only
     * to a stored deadline that is already past.
     */
    public Calendar pickerCalendar;

    public ArrayList<Integer> selectedStudents = new ArrayList<>();
    public ArrayList<Integer> unselectedStudents = new ArrayList<>();

    public HomeworkCreateUpdateFragment.HomeworkActionListener listener;

    @Inject
    public HomeworkCreatePresenter<CouponHelpView> presenter;

    // Attachments
    public BottomSheetDialog attachSheet;
    /**
     * These lists are the same objects the adapters were built with, so every change is made to
     * the list and then announced with notifyDataSetChanged.
     */
    public ArrayList<Attachment> photoAttachments;
    public ArrayList<Attachment> docAttachments;
    public ArrayList<Attachment> audioAttachments;
    public HomeworkAttachmentAdapter photoAdapter;
    public HomeworkAttachmentAdapter docAdapter;
    public HomeworkAttachmentAdapter audioAdapter;
    /**
     * Set only when an edited assignment had a non-null attachment list. It decides which formula
     * the pickers use for their maximum count.
     */
    public boolean attachmentsLoaded;
    // Audio recording
    public long recordStartTime = 0L;
    public MediaRecorder mediaRecorder;
    /**
     * Created once recording has started, set to null if the note is too short, and appended to
     * audioAttachments when it is kept.
     */
    public Attachment voiceNoteAttachment;
    public LottieAnimationView voiceAnimation;
    public AssignmentDetail assignment;

    public String batchCode;
    public int batchId;

    /**
     * True only between a successful start in startRecording and stopRecording. onRecordTouch
     * checks it so a release stops only a recorder that actually started.
     */
    public boolean isRecording = false;

    /**
     * Creates and returns a new Homework create/update fragment.
     *
     * @param assignment the assignment detail (in case of update)
     * @param batchCode  the batch code
     * @param isEdit     true if update, false if create
     * @return the newly created fragment
     */
    public static HomeworkCreateUpdateFragment newInstance(AssignmentDetail assignment,
                                                           String batchCode,
                                                           boolean isEdit,
                                                           int totalStudents,
                                                           int batchId ) {

        HomeworkCreateUpdateFragment fragment = new HomeworkCreateUpdateFragment();
        // The keys must match those read back in setUp. The assignment is read back only when
        // isEdit is true, so in create mode a null assignment is fine.
        Bundle b = new Bundle();
        b.putParcelable("PARAM_HOMEWORK", assignment);
        b.putString("PARAM_BATCH_CODE", batchCode);
        b.putBoolean("PARAM_EDIT", isEdit);
        b.putInt("PARAM_BATCH_ID", batchId);
        b.putInt("PARAM_TOTAL_STUDENTS", totalStudents);
        fragment.setArguments(b);

        return fragment;
    }

    @OnClick(R.id.ll_students)
    public void onAddRecipientsClicked() {
        // Opens the selection activity with the current recipient state. The answer comes back
        // under request code 12345.
        startStudentSelection();
    }

    @OnClick(R.id.ll_add_attachment)
    public void onAttachClicked() {
        clearFocusAndHideKeyboard();
        // Counts all three lists. For example, 12 photos, 6 documents and 2 voice notes make 20,
        // which shows the limit message instead of opening the sheet.
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments)
            showMessage(getString(R.string.cant_add_more_than_20_file));
        else
            attachSheet.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The topic is read once here and used only as an analytics property in the picker
        // branches.
        String topic = et_topic.getText() != null ? et_topic.getText().toString() : null;
        switch (requestCode) {
            // Photo-picker result: the returned URIs are treated as the complete new photo
            // selection, not as additions.
            case 233: {
                if (resultCode == Activity.RESULT_OK && data != null
                        && data.getStringArrayListExtra("SELECTED_PHOTOS") != null
                        && data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                    ArrayList<Uri> listSelel = data.getParcelableArrayListExtra(
                            "SELECTED_PHOTOS");
                    // The set removes duplicate URIs and keeps only those whose resolved file has
                    // an image MIME type, judged by the presenter.
                    HashSet<Uri> uriSet = new HashSet<>();
                    if (listSelel != null) {
                        for (Uri u : listSelel) {

                            String filePath = FileUtils.getFilePathFromUri(requireContext(), u.toString());
                            String fileType = presenter.getMimeType(filePath);
                            if (FileUtils.isImage(fileType)) {
                                uriSet.add(u);
                            }
                        }
                    }
                    // The count reported is the number of image URIs left after filtering,
                    // including ones already attached.
                    trackEvent("Assignment attachment file selection Click", batchCode, batchId, topic, null, "Image", uriSet.size());
                    ArrayList<Attachment> removeThis = new ArrayList<>();
                    // Reconciles the existing list with the new selection. Only local attachments,
                    // those with a non-empty local path, are considered, so server attachments
                    // stay. A local photo still selected is kept and its URI is dropped from the
                    // set so it isn't added twice. A photo no longer selected is queued for
                    // removal. With local A and B and a result of {B, C}: B stays, A goes, and C
                    // is added.
                    for (Attachment pa : photoAttachments) {
                        if (!TextUtils.isEmpty(pa.getLocalPath())) {
                            if (uriSet.contains(pa.getPathUri())) {
                                uriSet.remove(pa.getPathUri());
                            } else {
                                removeThis.add(pa);
                            }
                        }
                    }
                    // Removal happens after the loop because removing while iterating over the
                    // same list would throw ConcurrentModificationException.
                    photoAttachments.removeAll(removeThis);
                    // Whatever is left in the set is newly picked and is turned into an Attachment
                    // from its URI string.
                    for (Uri u : uriSet) {
                        Attachment temp = AttachmentUtils.toAttachment(u.toString(),
                                requireContext());
                        photoAttachments.add(temp);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Document-picker result: the same reconciliation as for photos, but the filter is
            // FileUtils.isDocument and it works on docAttachments.
            case 234: {
                if (resultCode == Activity.RESULT_OK && data != null
                        && data.getStringArrayListExtra("SELECTED_DOCS") != null
                        && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                    ArrayList<Uri> listSelel = data.getParcelableArrayListExtra(
                            "SELECTED_DOCS");
                    HashSet<Uri> uriSet = new HashSet<>();
                    for (Uri u : listSelel) {
                        String filePath = FileUtils.getFilePathFromUri(requireContext(), u.toString());
                        String fileType = presenter.getMimeType(filePath);
                        if (FileUtils.isDocument(fileType)) {
                            uriSet.add(u);
                        }
                    }
                    trackEvent("Assignment attachment file selection Click", batchCode, batchId, topic, null, "Document", uriSet.size());
                    ArrayList<Attachment> removeThis = new ArrayList<>();
                    for (Attachment pa : docAttachments) {
                        if (!TextUtils.isEmpty(pa.getLocalPath())) {
                            if (uriSet.contains(pa.getPathUri())) {
                                uriSet.remove(pa.getPathUri());
                            } else {
                                removeThis.add(pa);
                            }
                        }
                    }
                    docAttachments.removeAll(removeThis);
                    for (Uri u : uriSet) {
                        Attachment temp = AttachmentUtils.toAttachment(u.toString(),
                                requireContext());
                        docAttachments.add(temp);
                    }
                    docAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Might have updated the list of recipients
            case 12345: {
                // A cancelled selection leaves the recipients as they were. An OK result replaces
                // the all-selected flag and both lists with what the activity returned.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        isAllSelected = data.getBooleanExtra("EXTRA_IS_ALL_SELECTED", false);
                        selectedStudents = data.getIntegerArrayListExtra("EXTRA_SELECTED_ITEMS");
                        unselectedStudents = data.getIntegerArrayListExtra("EXTRA_UNSELECTED_ITEMS");
                        updateSelectedStudentsText();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeping the listener here lets saveAssignment report back. It is cleared again in
        // onDestroy.
        if (context instanceof HomeworkCreateUpdateFragment.HomeworkActionListener) {
            listener = (HomeworkCreateUpdateFragment.HomeworkActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_homework_create, container, false);
        // Binding and injection must happen before the view is returned so the bound views and the
        // presenter exist when setUp runs.
        injectAndBind(v);
        return v;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaches the presenter from this view. Clearing the listener afterwards stops saves
            // from reaching an activity that is going away.
            presenter.onDetach();
        }
        listener = null;
        super.onDestroy();
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        Calendar presentCalendar = Calendar.getInstance();
        if (validateInputs()) {
            // In create mode a deadline earlier than now is rejected. For example, a deadline
            // picked for 10:00 and Done tapped at 10:05 shows the message. Edit mode skips this
            // check so a past deadline can be kept.
            if (!isEdit && presentCalendar.getTimeInMillis() > submissionCalendar.getTimeInMillis())
                showMessage(getString(R.string.submission_date_cant_be_current));
            else
                saveAssignment();
        }
    }

    @OnClick({R.id.tv_submission_date_time, R.id.tv_change_deadline})
    public void onSelectDateTimeClicked() {
        clearFocusAndHideKeyboard();
        // Starts the two-step chain: the date picker calls onDateSet, which opens the time picker,
        // which calls onTimeSet.
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setDate(pickerCalendar.get(Calendar.YEAR),
                pickerCalendar.get(Calendar.MONTH),
                pickerCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is now in create mode, or the stored deadline in edit mode when that
        // deadline is already past.
        fragment.setMinDate(pickerCalendar.getTimeInMillis());
        fragment.setDateSetListener((year, month, dayOfMonth) -> {
            onDateSet(year, month, dayOfMonth);
        });
        fragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * In create mode the presenter judges whether the chosen day plus this hour and minute is
     * invalid. If so, the message is shown and the time picker reopens, and submissionCalendar
     * keeps its old time with the new date. Otherwise the time is stored and the label is
     * reformatted.
     */
    private void onTimeSet(int hour, int minute) {
        if (!isEdit && presenter.isSubmissionDateInvalid(submissionCalendar, hour, minute)) {
            showMessage(getString(R.string.submission_date_cant_be_current));
            showTimePicker();
        } else {
            submissionCalendar.set(Calendar.HOUR_OF_DAY, hour);
            submissionCalendar.set(Calendar.MINUTE, minute);
            tv_submission_date_time.setText(DateUtils2.formatDate(submissionCalendar.getTime(),
                    "dd MMM yyyy, hh:mm aa"));
            // The change-deadline link is shown only once the label has text.
            tv_change_deadline.setVisibility(TextUtils.isEmpty(tv_submission_date_time.getText())
                    ? View.GONE : View.VISIBLE);
        }
    }

    public final void startStudentSelection() {
        startActivityForResult(new Intent(getActivity(), SelectHomeworkStudentActivity.class)
                .putExtra("EXTRA_BATCH_CODE", batchCode)
                .putExtra("EXTRA_IS_ALL_SELECTED", isAllSelected)
                .putExtra("EXTRA_SELECTED_ITEMS", selectedStudents)
                .putExtra("EXTRA_UNSELECTED_ITEMS", unselectedStudents)
                .putExtra("EXTRA_TOTAL_STUDENTS_COUNT", totalStudents), 12345);
    }

    public final void showTimePicker() {
        // The time picker opens at pickerCalendar's time, not at the deadline's time.
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setInitialTime(pickerCalendar.get(Calendar.HOUR_OF_DAY),
                pickerCalendar.get(Calendar.MINUTE), false);
        fragment.setTimeSelectedListener((hour, minute) -> {
            onTimeSet(hour, minute);
        });
        fragment.show(getChildFragmentManager(), TimePickerFragment.TAG);
    }

    private void onDateSet(int year, int month, int dayOfMonth) {
        // The date is written into submissionCalendar right away. The label changes only after a
        // valid time is set in onTimeSet.
        submissionCalendar.set(Calendar.YEAR, year);
        submissionCalendar.set(Calendar.MONTH, month);
        submissionCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        showTimePicker();
    }

    public final void setupAttachSheet() {

        // Built once in setUp and reused each time onAttachClicked shows it.
        attachSheet = new BottomSheetDialog(getBaseActivity());
        String topic = et_topic.getText() != null ? et_topic.getText().toString() : null;
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach_new, null);

        LinearLayout llVoiceMemo = sheetView.findViewById(R.id.ll_voice_memo);
        LinearLayout llDoc = sheetView.findViewById(R.id.ll_doc);
        LinearLayout llImage = sheetView.findViewById(R.id.ll_image);
        Button btnCanel = sheetView.findViewById(R.id.tv_cancel);
        ImageView ivClose = sheetView.findViewById(R.id.iv_close);

        // The voice-memo row is made visible and given a click handler only when the presenter's
        // voice-note setting equals YES.
        if (presenter.getVoiceNoteSetting() == AppConstants.YesNo.YES.getValue()) {
            llVoiceMemo.setVisibility(View.VISIBLE);
            llVoiceMemo.setOnClickListener(this::onVoiceNoteClicked);
        }


        llDoc.setOnClickListener(this::onDocumentsClicked);
        llImage.setOnClickListener(this::onPhotoClicked);
        ivClose.setOnClickListener(this::onCloseSheetClicked);
        btnCanel.setOnClickListener(this::onCancelSheetClicked);

        attachSheet.setContentView(sheetView);
    }

    /**
     * Each sheet handler dismisses the sheet first, so the picker or recording dialog opens
     * without the sheet behind it.
     */
    private void onPhotoClicked(View view) {
        attachSheet.dismiss();
        startPhotoFlow();
    }

    private void onCancelSheetClicked(View view) {
        attachSheet.dismiss();
    }

    private void onDocumentsClicked(View view) {
        attachSheet.dismiss();
        startDocumentFlow();
    }

    private void onCloseSheetClicked(View view) {
        attachSheet.dismiss();
    }

    private void onVoiceNoteClicked(View view) {
        attachSheet.dismiss();
        startVoiceNote();
    }

    public final void pickDocuments() {
        // The limit is checked again here because this method is also reached from
        // onPermissionResult, not only from the sheet.
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showMessage(getString(R.string.cant_add_more_than_20_file));
        }else {
            /* Pick documents */

        /*
         * Loaded attachments (edit):
         *      maxAttachments - tracked attachment count
         * Otherwise:
         *      maxAttachments - recorded voice notes
         */

            if (attachmentsLoaded){
                // With loaded attachments the picker allows maxAttachments minus attachmentCount:
                // 8 loaded and 2 removed gives 20 - 6 = 14. Current photos and documents are
                // passed as preselected so the returned list can be reconciled in
                // onActivityResult.
                ArrayList<Uri> photoUris = new ArrayList<>();
                photoUris.addAll(AttachmentUtils.getUris(photoAttachments));
                photoUris.addAll(AttachmentUtils.getUris(docAttachments));
                FilePickerBuilder.Companion.getInstance()
                        .setMaxCount((maxAttachments - attachmentCount))
                        .setSelectedFiles(photoUris).setActivityTheme(R.style.FilePickerTheme).enableCameraSupport(true).sortDocumentsBy(SortingTypes.NAME)
                        .pickFile(requireActivity());
            }else {
                // Without loaded attachments only the voice notes reduce the allowance: 3 recorded
                // notes give 20 - 3 = 17.
                ArrayList<Uri> photoUris = new ArrayList<>();
                photoUris.addAll(AttachmentUtils.getUris(photoAttachments));
                photoUris.addAll(AttachmentUtils.getUris(docAttachments));
                FilePickerBuilder.Companion.getInstance()
                        .setMaxCount((maxAttachments - audioAdapter.getItemCount()))
                        .setSelectedFiles(photoUris).enableCameraSupport(true).sortDocumentsBy(SortingTypes.NAME).setActivityTheme(R.style.FilePickerTheme)
                        .pickFile(requireActivity());
            }

        }
    }

    public final void pickPhotos() {
        // Same as pickDocuments, with the same limit check and maximum-count formulas, but it
        // opens the photo picker.
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showMessage(getString(R.string.cant_add_more_than_20_file));
        }else {
        /* Pick photos */

        /*
         * Loaded attachments (edit):
         *      maxAttachments - tracked attachment count
         * Otherwise:
         *      maxAttachments - recorded voice notes
         */

            if (attachmentsLoaded){
                ArrayList<Uri> photoUris = new ArrayList<>();
                photoUris.addAll(AttachmentUtils.getUris(photoAttachments));
                photoUris.addAll(AttachmentUtils.getUris(docAttachments));
                FilePickerBuilder.Companion.getInstance()
                        .setMaxCount((maxAttachments - attachmentCount))
                        .setSelectedFiles(photoUris).setActivityTheme(R.style.FilePickerTheme).enableCameraSupport(true).sortDocumentsBy(SortingTypes.NAME)
                        .pickPhoto(requireActivity());
            }else {
                ArrayList<Uri> photoUris = new ArrayList<>();
                photoUris.addAll(AttachmentUtils.getUris(photoAttachments));
                photoUris.addAll(AttachmentUtils.getUris(docAttachments));
                FilePickerBuilder.Companion.getInstance()
                        .setMaxCount((maxAttachments - audioAdapter.getItemCount()))
                        .setSelectedFiles(photoUris).enableCameraSupport(true).sortDocumentsBy(SortingTypes.NAME).setActivityTheme(R.style.FilePickerTheme)
                        .pickPhoto(requireActivity());
            }

        }
    }

    public final void populateAssignment() {
        // Depends on setUp having created both calendars and the three attachment lists and
        // adapters first. A submission date of -1 leaves the deadline at now.
        if (assignment != null) {
            et_topic.setText(assignment.getTopic() == null ? "" : assignment.getTopic());
            et_notes.setText(assignment.getNotes() != null ? assignment.getNotes() : "");
            if (assignment.getSubmissionDate() != -1) {
                submissionCalendar.setTimeInMillis(assignment.getSubmissionDate());
                // Only a past deadline moves pickerCalendar, so the date picker's minimum allows
                // the stored day. A future deadline leaves the minimum at now.
                if (assignment.getSubmissionDate() < System.currentTimeMillis()) {
                    pickerCalendar.setTimeInMillis(assignment.getSubmissionDate());
                }
            }
            tv_submission_date_time.setText(DateUtils2.formatDate(submissionCalendar.getTime(),
                    "dd MMM yyyy, hh:mm aa"));
            tv_change_deadline.setVisibility(TextUtils.isEmpty(tv_submission_date_time.getText())
                    ? View.GONE : View.VISIBLE);

            totalStudents = assignment.getTotalStudentsInBatch();
            // For everyone except some students, the label shows total minus unselected. For
            // example, 30 in the batch with 4 unselected shows "26" plus the students text.
            if (assignment.getAllSelected() == 1) {
                isAllSelected = true;
                int unselectedStudentCount = assignment.getUnselectedStudents() != null && assignment.getUnselectedStudents().size() > 0 ? assignment.getUnselectedStudents().size() : 0;
                if (assignment.getUnselectedStudents() != null && assignment.getUnselectedStudents().size() > 0) {
                    tv_selected.setVisibility(View.VISIBLE);
                    tv_selected.setText((totalStudents - unselectedStudentCount) + " " + getString(R.string.text_students));
                } else {
                    tv_selected.setVisibility(View.VISIBLE);
                    tv_selected.setText(R.string.all_students);
                }
            } else {
                isAllSelected = false;
                // When not all are selected, the label count is the selected list size minus the
                // unselected list size, with a missing list counted as 0. For example, 10 selected
                // and none unselected shows 10.
                int unselectedStudentCount = assignment.getUnselectedStudents() != null && assignment.getUnselectedStudents().size() > 0 ? assignment.getUnselectedStudents().size() : 0;
                int selectedStudentCount = assignment.getSelectedStudents() != null && assignment.getSelectedStudents().size() > 0 ? assignment.getSelectedStudents().size() : 0;

                tv_selected.setVisibility(View.VISIBLE);
                tv_selected.setText((selectedStudentCount - unselectedStudentCount) + " " + getString(R.string.text_students));
            }

            // The assignment's lists become the working recipient state, which the selection
            // activity and saveAssignment then use.
            selectedStudents = assignment.getSelectedStudents();
            unselectedStudents = assignment.getUnselectedStudents();
            if (assignment.getAttachments() != null) {
                // Each attachment is sorted by the MIME type of its URL: images go to photos,
                // documents to docs, and anything else to audio.
                for (Attachment pa : assignment.getAttachments()) {
                    String fileType = presenter.getMimeType(pa.getUrl());
                    if (FileUtils.isImage(fileType))
                        photoAttachments.add(pa);
                    else if (FileUtils.isDocument(fileType))
                        docAttachments.add(pa);
                    else
                        audioAttachments.add(pa);
                }

                attachmentsLoaded = true;
                photoAdapter.notifyDataSetChanged();
                docAdapter.notifyDataSetChanged();
                audioAdapter.notifyDataSetChanged();

                // A snapshot of the three adapters' item counts after loading. From here it
                // changes only through removals and newly recorded voice notes.
                attachmentCount = photoAdapter.getItemCount() + docAdapter.getItemCount() + audioAdapter.getItemCount();
            }
            // For each flag, -1 means unset and leaves the checkbox in its layout state. Any other
            // value checks the box only when it equals YES.
            if (assignment.getNotifyAfterDeadline() != -1) {
                cb_send_sms_deadline.setChecked(assignment.getNotifyAfterDeadline() == AppConstants.YesNo.YES.getValue());
            }
            if (assignment.getLateSubmission() != -1) {
                cb_late_submission.setChecked(assignment.getLateSubmission() == AppConstants.YesNo.YES.getValue());
            }
            if (assignment.getSendSms() != -1)
                cb_send_sms_homework.setChecked(assignment.getSendSms() == AppConstants.YesNo.YES.getValue());
            b_done.setText(R.string.save_changes);
        }
    }

    public final void saveAssignment() {
        // A fresh object is built from the form. Only the id is copied from the edited assignment,
        // so the receiver gets id and form values but no attachments. Those are exposed separately
        // through getAllAttachments and getAllLocalPaths.
        AssignmentDetail assignmentDetail = new AssignmentDetail();
        if (assignment != null) {
            assignmentDetail.setId(assignment.getId());
        }
        assignmentDetail.setTopic(String.valueOf(et_topic.getText()));
        assignmentDetail.setSubmissionDate(submissionCalendar.getTimeInMillis());
        // Empty notes are sent as null rather than an empty string.
        assignmentDetail.setNotes(TextUtils.isEmpty(et_notes.getText()) ? null :
                String.valueOf(et_notes.getText()));
        assignmentDetail.setSendSms((cb_send_sms_homework.isChecked() ?
                AppConstants.YesNo.YES : AppConstants.YesNo.NO).getValue());
        assignmentDetail.setNotifyAfterDeadline((cb_send_sms_deadline.isChecked() ?
                AppConstants.YesNo.YES : AppConstants.YesNo.NO).getValue());
        assignmentDetail.setLateSubmission((cb_late_submission.isChecked() ?
                AppConstants.YesNo.YES : AppConstants.YesNo.NO).getValue());

        assignmentDetail.setSelectedStudents(selectedStudents);
        assignmentDetail.setUnselectedStudents(unselectedStudents);
        assignmentDetail.setAllSelected(isAllSelected ? 1 : 0);
        // Analytics is sent only when the presenter reports tracking as enabled. The due date sent
        // is the formatted label text.
        if(presenter.isTrackingEnabled()) {
            trackEvent("Assignment click", batchCode, batchId, assignmentDetail.getTopic(),tv_submission_date_time.getText().toString(), null, -1);
        }
        listener.onAssignmentSaved(assignmentDetail);
    }

    public final boolean validateInputs() {
        // The checks stop at the first failure, so only one message is shown per tap.
        boolean hasError = false;
        if (tv_selected.getVisibility() == View.GONE) {
            showMessage(getString(R.string.please_select_students));
            hasError = true;
        }

        if (!hasError) {
            if (TextUtils.isEmpty(et_topic.getText())) {
                showMessage(getString(R.string.Topic_name_required));
                hasError = true;
            } else if (String.valueOf(et_topic.getText()).length() < 2) {
                showMessage(getString(R.string.topic_name_more_than_2_chars));
                hasError = true;
            } else if (TextUtils.isEmpty(tv_submission_date_time.getText())) {
                showMessage(getString(R.string.please_select_submission_date));
                hasError = true;
            }
        }

        return !hasError;
    }

    /**
     * Implemented by the hosting activity. It receives the form as an AssignmentDetail when Done
     * passes validation.
     */
    public interface HomeworkActionListener {
        void onAssignmentSaved(AssignmentDetail assignmentDetail);
    }

    @OnClick(R.id.iv_late_submission_info)
    public void onLateInfo() {
        // A new sheet is inflated on each tap, and its cancel button only dismisses it.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getBaseActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_late_submission, null);
        Button btnCanel = sheetView.findViewById(R.id.tv_cancel);
        btnCanel.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    @Override
    public void setUp(View v) {
        // Relies on arguments set by newInstance. The edited assignment is read back only in edit
        // mode.
        isEdit = getArguments().getBoolean("PARAM_EDIT");
        totalStudents = getArguments().getInt("PARAM_TOTAL_STUDENTS");
        if (isEdit) {
            assignment = getArguments().getParcelable("PARAM_HOMEWORK");
        }
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        batchId = getArguments().getInt("PARAM_BATCH_ID");
        presenter.setBatchIdForLogs(String.valueOf(batchId));
        // Both calendars start at the current time, so in create mode the label shows now as the
        // default deadline.
        submissionCalendar = Calendar.getInstance();
        pickerCalendar = Calendar.getInstance();

        tv_submission_date_time.setText(DateUtils2.formatDate(submissionCalendar.getTime(),
                "dd MMM yyyy, hh:mm aa"));

        // The notes field scrolls its own text, and the field and lists opt out of nested
        // scrolling with their parent.
        et_notes.setMovementMethod(new ScrollingMovementMethod());
        ViewCompat.setNestedScrollingEnabled(et_notes, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_photos, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_docs, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_audio, false);

        // Order matters. The lists and adapters must exist before populateAssignment adds to them.
        // The default recipient label is written before edit values replace it. The attach sheet
        // needs the presenter's voice-note setting.
        setupAttachmentLists();
        updateSelectedStudentsText();
        setupAttachSheet();
        if (isEdit)
            populateAssignment();
        et_topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tapping a flag's label text toggles its checkbox, the same as tapping the box.
        tv_late_submission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_late_submission.setChecked(!cb_late_submission.isChecked());
            }
        });

        tv_send_sms_deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_send_sms_deadline.setChecked(!cb_send_sms_deadline.isChecked());
            }
        });

        tv_send_sms_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_send_sms_homework.setChecked(!cb_send_sms_homework.isChecked());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public final void updateSelectedStudentsText() {
        tv_selected.setVisibility(View.VISIBLE);
        if (isAllSelected) {
            if (unselectedStudents.size() > 0) {
                tv_selected.setText((totalStudents - unselectedStudents.size()) + " " + getString(R.string.text_students));
            } else {
                tv_selected.setText(R.string.all_students);
            }
        } else {
            if (selectedStudents.size() == totalStudents) {
                tv_selected.setText(R.string.all_students);
            } else {
                tv_selected.setText(selectedStudents.size() + " " + getString(R.string.text_students));
            }
        }
    }

    public final void setupAttachmentLists() {
        // Each list is created here and handed to its adapter, and the fragment keeps the
        // reference to change later. This must run before populateAssignment and before any picker
        // result arrives.
        rv_attachments_photos.setHasFixedSize(true);
        rv_attachments_photos.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        photoAttachments = new ArrayList<>();
        photoAdapter = new HomeworkAttachmentAdapter(getBaseActivity(), photoAttachments, (BasePresenter) presenter,false, true);
        rv_attachments_photos.setAdapter(photoAdapter);

        photoAdapter.setOnRemoveListener(new HomeworkAttachmentAdapter.OnRemoveListener() {
            @Override
            public void onRemove(Attachment pa) {
                // Only photos whose id isn't -1 lower attachmentCount. For example, 6 counted,
                // removing a loaded photo leaves 5, while removing a newly picked photo with id -1
                // leaves 6.
                if (pa.getId() != -1)
                    attachmentCount--;
                photoAttachments.remove(pa);
                photoAdapter.notifyDataSetChanged();
            }
        });



        rv_attachments_docs.setHasFixedSize(true);
        rv_attachments_docs.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        docAttachments = new ArrayList<>();
        docAdapter = new HomeworkAttachmentAdapter(getBaseActivity(), docAttachments, (BasePresenter) presenter,false, true);
        rv_attachments_docs.setAdapter(docAdapter);

        docAdapter.setOnRemoveListener(new HomeworkAttachmentAdapter.OnRemoveListener() {
            @Override
            public void onRemove(Attachment pa) {
                // Same rule as for photos: only documents whose id isn't -1 lower the count.
                if (pa.getId() != -1)
                    attachmentCount--;
                docAttachments.remove(pa);
                docAdapter.notifyDataSetChanged();
            }
        });



        rv_attachments_audio.setHasFixedSize(true);
        rv_attachments_audio.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        audioAttachments = new ArrayList<>();
        audioAdapter = new HomeworkAttachmentAdapter(getBaseActivity(), audioAttachments, (BasePresenter) presenter,false, true);
        rv_attachments_audio.setAdapter(audioAdapter);

        audioAdapter.setOnRemoveListener(new HomeworkAttachmentAdapter.OnRemoveListener() {
            @Override
            public void onRemove(Attachment pa) {
                // Audio removals always lower the count, matching the increment in stopRecording
                // and the loaded audio counted in populateAssignment.
                attachmentCount--;
                audioAttachments.remove(pa);
                audioAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public void onPermissionResult(int requestCode, boolean isGranted) {
        // Each request code resumes the flow that asked for it: 1008 photos, 1009 documents and
        // 1010 voice recording. A denial shows the matching message. Every result is then passed
        // to the superclass.
        if (requestCode == 1008) {
            if (isGranted) {
                pickPhotos();
            } else {
                showMessage(getString(R.string.camera_storage_permission_required));
            }
        } else if (requestCode == 1009) {
            if (isGranted) {
                pickDocuments();
            } else {
                showMessage(getString(R.string.storage_permission_required));
            }
        } else if (requestCode == 1010) {
            if (isGranted) {
                showRecordDialog();
            } else {
                showMessage(getString(R.string.microphone_storage_permission_required));
            }
        }
        super.onPermissionResult(requestCode, isGranted);
    }

    public final void showRecordDialog() {
        // A new dialog is made on each call, and voiceAnimation is pointed at its animation view
        // for start and stop to drive. Recording runs while the button is held.
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.layout_dialog_audio_record);
        voiceAnimation = dialog.findViewById(R.id.lavVoice);
        Button btnStart = dialog.findViewById(R.id.btnStartStopRecording);
        btnStart.setOnTouchListener((view, event) -> onRecordTouch(dialog, view, event));
        dialog.show();
    }

    private boolean onRecordTouch(Dialog dialog, View view, MotionEvent event) {
        // Press starts recording and release stops it. If the start failed, isRecording is false,
        // so release does nothing and the dialog stays open. Other touch actions return false and
        // aren't consumed.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                if (isRecording) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    stopRecording();
                }
                return true;
        }
        return false;
    }

    public ArrayList<Attachment> getAllAttachments() {
        // Returned in the order photos, audio, documents.
        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.addAll(photoAttachments);
        attachments.addAll(audioAttachments);
        attachments.addAll(docAttachments);
        return attachments;
    }

    public final void clearFocusAndHideKeyboard() {
        et_topic.clearFocus();
        et_notes.clearFocus();
        hideKeyboard();
    }


    public final ArrayList<String> getLocalPaths(ArrayList<Attachment> attachments) {
        ArrayList<String> paths = new ArrayList<>();
        for (Attachment attachment : attachments) {
            // Only attachments with a blank URL contribute their local path. A URL of " " counts
            // as blank after trimming. Every attachment passed must have a non-null URL because
            // trim is called on it.
            if (TextUtils.isEmpty(attachment.getUrl().trim()))
                paths.add(attachment.getLocalPath());
        }
        return paths;
    }

    public ArrayList<String> getAllLocalPaths(){
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(getLocalPaths(photoAttachments));
        paths.addAll(getLocalPaths(audioAttachments));
        paths.addAll(getLocalPaths(docAttachments));
        return paths;
    }

    public void updateAttachment(Attachment attachment) {
        // The category is chosen from the MIME type of the local path. Only the matching list is
        // searched, and the first item with an equal local path is replaced through its adapter.
        // With no match nothing changes, and an unmatched category is ignored.
        String fileType = presenter.getMimeType(attachment.getLocalPath());
        if (FileUtils.isImage(fileType)) {
            for (int i = 0; i < photoAttachments.size(); i++) {
                if (photoAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    photoAdapter.updateItem(i, attachment);
                    break;
                }
            }
        } else if (FileUtils.isDocument(fileType)) {
            for (int i = 0; i < docAttachments.size(); i++) {
                if (docAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    docAdapter.updateItem(i, attachment);
                    break;
                }
            }
        } else if (AttachmentUtils.isAudio(fileType)) {
            for (int i = 0; i < audioAttachments.size(); i++) {
                if (audioAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    audioAdapter.updateItem(i, attachment);
                    break;
                }
            }
        }
    }

    public final void startVoiceNote() {
        // The source is set before the limit check, so it changes even when the limit message is
        // shown.
        AppConstants.setSource("Voice Note Assignment");
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showMessage(getString(R.string.cant_add_more_than_20_file));
        } else {
            // Recording needs both microphone and storage permission. Otherwise they are requested
            // under code 1010, and onPermissionResult opens the dialog once they are granted.
            if (isPermissionGranted(Manifest.permission.RECORD_AUDIO) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showRecordDialog();
            } else {
                requestPermissionsForRequest(1010, (presenter.getRequiredPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
            }
        }
    }

    public final void startRecording() {
        // If no file can be created, it returns at once, leaving isRecording false.
        File destination = AttachmentDownloader.createRecordingFile(getContext());
        if (destination == null) {
            return;
        }

        // Configured as MPEG-4 with AAC, mono, at most 300000 ms (five minutes), 16000 bps,
        // sampled at 48000 Hz. The format is set before the file path and encoder, and all of them
        // before prepare, as MediaRecorder requires.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(destination.getPath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setMaxDuration(300000);
        mediaRecorder.setAudioEncodingBitRate(16000);
        mediaRecorder.setAudioSamplingRate(48000);

        // State is set only after prepare and start succeed. If either throws, a toast is shown,
        // the error is logged and isRecording stays false.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordStartTime = System.currentTimeMillis();
            isRecording = true;
            voiceNoteAttachment = new Attachment();
            voiceNoteAttachment.setLocalPath(destination.getPath());
            voiceAnimation.playAnimation();
            Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                // VibrationEffect exists only from API 26. Older devices use the plain duration
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(100);
                }
            }
            showToastRes(R.string.recording_started);
        } catch (Exception e) {
            showToastRes(R.string.recording_failed);
            Log.e("AUDIO", "prepare() failed " + e.getMessage());
        }
    }

    public final void stopRecording() {
        // The flag is cleared first so a second release event won't try to stop again.
        isRecording = false;
        voiceAnimation.cancelAnimation();
        Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(100);
        }
        try {
            // MediaRecorder.stop can throw if almost nothing was recorded. The exception is
            // printed and the finally block still releases the recorder.
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
            if (System.currentTimeMillis() - recordStartTime <= 1000) {
                showToastRes(R.string.recording_too_short);
                voiceNoteAttachment = null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        // A note of 1000 ms or less is discarded. Held for 800 ms, it is dropped. Held for 1500
        // ms, it is added to the audio list and attachmentCount goes up by one.
        if (System.currentTimeMillis() - recordStartTime <= 1000) {
            showToastRes(R.string.recording_too_short);
            voiceNoteAttachment = null;
        }
        // Only a kept note is counted, listed, tracked and confirmed with a toast.
        if (voiceNoteAttachment != null) {
            attachmentCount++;
            audioAttachments.add(voiceNoteAttachment);
            audioAdapter.notifyDataSetChanged();
            String topic = et_topic.getText() != null ? et_topic.getText().toString() : null;
            trackEvent("Assignment Voice Note", batchCode, batchId, topic, null, null, -1);
            Toast.makeText(requireContext(), R.string.recording_completed, Toast.LENGTH_SHORT).show();
        }
    }

    public final void startDocumentFlow() {
        hideKeyboard();
        // Documents need only storage permission. A missing permission is requested under code
        // 1009.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickDocuments();
        } else {
            requestPermissionsForRequest(1009, (presenter.getRequiredPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        }


    }

    public final void startPhotoFlow() {
        hideKeyboard();
        // Photos need storage and camera permission because the picker is opened with camera
        // support. They are requested together under code 1008.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.CAMERA)) {
            pickPhotos();
        } else {
            requestPermissionsForRequest(1008, (
                    presenter.getRequiredPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));
        }
    }

    public final void injectAndBind(View v) {
        // Injection comes first so the presenter exists before it is attached to this view as its
        // CouponHelpView.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this, v));
        ((BasePresenter2) presenter).onAttach(this);
    }

    public final void trackEvent(String evenType, String batchCode, int batchId, String homeworkName, String date, String homeworkType, int homeworkSize) {
        try {
            // Optional properties are left out when the name is empty, the date or type is null,
            // or the size is -1. Any exception while building or sending is logged to the crash
            // logger instead of being thrown, so analytics never interrupts the screen flow.
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", evenType);
            props.put("batchId", batchId);
            props.put("batchCode", batchCode);
            if (ViewUtils.isNotEmpty(homeworkName))
                props.put("assignmentName", homeworkName);
            if (date != null)
                props.put("assignmentDueDate", date);
            if (homeworkType != null)
                props.put("assignmentAttachmentType", homeworkType);
            if (homeworkSize != -1)
                props.put("attachmentSize", homeworkSize);
            AnalyticsTracker2.trackEvent(props, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
