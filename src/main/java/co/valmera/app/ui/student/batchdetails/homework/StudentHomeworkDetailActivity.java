/*
 * Shows one homework assignment to a student or parent and lets a student attach photos, documents
 * and voice notes as answers, then submit or resubmit them. Setup injects the presenter, binds
 * views, builds three attachment lists and asks the presenter for the assignment; the presenter
 * calls back into showAssignmentDetails, which fills the screen and sets which controls show for
 * the status. New files are kept in separate photo, document and audio lists, merged with the
 * server answers into one answers adapter, and capped at twenty in total. On submit, files with no
 * url are uploaded first; the results replace the local entries, and the presenter then receives
 * the attachments, plus the removed ones on a resubmit. A submitting flag and the submit button's
 * enabled state stay locked until hideLoading runs after a failure, a cancel or the success dialog
 * closing.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.DataManager;
import app.analytics.EventTracker;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import app.main.core.ui.common.attachment.AttachmentUploadDialog;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.AttachmentsAdapter;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.AttachmentDownloader;
import co.valmera.app.utils.AttachmentUtils;
import app.common.CrashLogger;
import app.common.FileUtils;
import app.common.DateUtils2;
import app.common.ImageUtils;
import app.common.PermissionResult;
import co.valmera.stdy.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Acts both as the presenter's view and as the listener for all three attachment adapters, but
 * only removals from the answers list change any state here.
 */
public class StudentHomeworkDetailActivity extends BaseActivity implements StudentHomeworkDetailView, AttachmentsAdapter.AttachmentListener {

    /**
     * Attached in initDependencies and detached in onDestroy; the setup steps, the permission
     * requests and the MIME lookups all go through it, so it must be injected before setupViews
     * runs.
     */
    @Inject public StudentHomeworkDetailPresenter<StudentHomeworkDetailView> presenter;
    /**
     * Passed as is to every AttachmentUploadDialog, which uploads the local file paths.
     */
    @Inject public DataManager uploader;

    // ── Views ────────────────────────────────────────────────────────────────
    @BindView(R.id.toolbar) public Toolbar                               toolbar;
    /**
     * Hidden when either the submission date or the submitted-on date is missing, and again for
     * pending or not-submitted statuses.
     */
    @BindView(R.id.ll_submitted_on) public LinearLayout                  ll_submitted_on;
    @BindView(R.id.tv_assignee_name) public TextView                     tv_assignee_name;
    @BindView(R.id.tv_hw_status) public TextView                         tv_hw_status;
    @BindView(R.id.tv_time) public TextView                              tv_time;
    @BindView(R.id.tv_homework_name) public TextView                     tv_homework_name;
    @BindView(R.id.tv_notes) public TextView                             tv_notes;
    @BindView(R.id.tv_read_more) public TextView                         tv_read_more;
    @BindView(R.id.tv_read_less) public TextView                         tv_read_less;
    @BindView(R.id.tv_remarks) public TextView                           tv_remarks;
    @BindView(R.id.tv_remarks_read_more) public TextView                 tv_remarks_read_more;
    @BindView(R.id.tv_remarks_read_less) public TextView                 tv_remarks_read_less;
    @BindView(R.id.tv_attachment_heading) public TextView                tv_attachment_heading;
    @BindView(R.id.tv_remarks_attachment_heading) public TextView        tv_remarks_attachment_heading;
    /**
     * Its text is rewritten from several places (details, status, removal, refreshAnswers, parent
     * mode), so the last writer wins.
     */
    @BindView(R.id.tv_answers_heading) public TextView                   tv_answers_heading;
    @BindView(R.id.tv_attachment_view_more) public TextView              tv_attachment_view_more;
    @BindView(R.id.tv_attachment_view_less) public TextView              tv_attachment_view_less;
    @BindView(R.id.tv_remarks_attachment_view_more) public TextView      tv_remarks_attachment_view_more;
    @BindView(R.id.tv_remarks_attachment_view_less) public TextView      tv_remarks_attachment_view_less;
    @BindView(R.id.ll_notes) public LinearLayout                         ll_notes;
    /**
     * Hidden only for not-submitted, approved, rejected and parent views; b_submit inside it is
     * toggled separately by getCanSubmit.
     */
    @BindView(R.id.ll_btn_submit) public LinearLayout                    ll_btn_submit;
    @BindView(R.id.ll_remarks_text) public LinearLayout                  ll_remarks_text;
    @BindView(R.id.ll_attachments) public LinearLayout                   ll_attachments;
    @BindView(R.id.ll_remarks_attachments) public LinearLayout           ll_remarks_attachments;
    @BindView(R.id.rv_questions) public RecyclerView                     rv_questions;
    @BindView(R.id.rv_remarks) public RecyclerView                       rv_remarks;
    @BindView(R.id.tv_submitted_on) public TextView                      tv_submitted_on;
    @BindView(R.id.tv_submissions) public TextView                       tv_submissions;
    @BindView(R.id.b_submit) public Button                               b_submit;
    @BindView(R.id.rv_answers) public RecyclerView                       rv_answers;
    @BindView(R.id.tv_talk) public TextView                              tv_talk;
    @BindView(R.id.ll_talk) public LinearLayout                          ll_talk;
    /**
     * The edit and cancel toggles swap with each other; edit is only offered when the status is
     * submitted.
     */
    @BindView(R.id.ll_answers_edit) public LinearLayout                  ll_answers_edit;
    @BindView(R.id.ll_answers_cancel) public LinearLayout                ll_answers_cancel;
    @BindView(R.id.ll_answers_add) public LinearLayout                   ll_answers_add;
    @BindView(R.id.tv_answers_view_more) public TextView                 tv_answers_view_more;
    @BindView(R.id.tv_answers_view_less) public TextView                 tv_answers_view_less;
    /**
     * Shown for not-submitted, and for parents when the status is pending.
     */
    @BindView(R.id.tv_answers_closed) public TextView                    tv_answers_closed;
    @BindView(R.id.rv_answers_photos) public RecyclerView                rv_answers_photos;
    @BindView(R.id.rv_answers_audio) public RecyclerView                 rv_answers_audio;

    // ── Data ─────────────────────────────────────────────────────────────────
    public ArrayList<Attachment> docAttachments;
    /**
     * With docAttachments and audioAttachments, holds only files picked or recorded on this
     * screen; their combined size is what every add path checks against maxAttachments.
     */
    public ArrayList<Attachment> photoAttachments;
    public ArrayList<Attachment> audioAttachments;
    /**
     * Answers that came from the server with the assignment; kept apart from the local lists so
     * refreshAnswers can rebuild the adapter and cancel-edit can restore them.
     */
    public ArrayList<Attachment> answers;
    /**
     * Server answers the student deleted while editing; sent to the presenter only on a resubmit
     * and emptied when editing is cancelled.
     */
    public ArrayList<Attachment> removedAttachments;
    /**
     * Copy of answers taken when editing starts, so cancelling can put them back.
     */
    public ArrayList<Attachment> answersSnapshot;
    public AssignmentStudentDetail assignment;
    public AttachmentsAdapter     questionsAdapter;
    public AttachmentsAdapter     remarksAdapter;
    public AttachmentsAdapter     answersAdapter;
    public int    homeworkId;
    public int    batchId;
    /**
     * Chooses between resubmitAssignment and submitAssignment in submitAnswer; set true only for
     * the submitted status.
     */
    public boolean resubmitting    = false;
    /**
     * Room left for new files; refreshAnswers resets it to 20 minus the server answer count, never
     * below 0, so the default of 20 holds until then.
     */
    public int    maxAttachments   = 20;

    // ── Bottom sheet + upload ─────────────────────────────────────────────────
    public BottomSheetDialog attachSheet;
    /**
     * Blocks repeat taps on submit; set by lockSubmit and cleared by hideLoading.
     */
    public boolean                submitting = false;

    // ── Voice recorder ────────────────────────────────────────────────────────
    public MediaRecorder   recorder;
    /**
     * Set when recording starts, so stopRecording can measure the length and drop clips of one
     * second or less.
     */
    public long            recordStartMillis = 0;
    /**
     * Built only once the recorder starts; stopRecording adds it to the audio list unless it was
     * nulled as too short.
     */
    public Attachment      recordedAttachment;
    public LottieAnimationView recordAnimation;
    /**
     * True only after prepare and start succeed, so a touch release after a failed start does not
     * try to stop the recorder.
     */
    public boolean         recording = false;

    // =========================================================================
    // LIFECYCLE
    // =========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the extras check so that the error message and ButterKnife
        // binding later have a window to work with.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_student);
        // Both ids are required; without either the screen closes at once and nothing is injected
        // or fetched.
        if (!getIntent().hasExtra("PARAM_HOMEWORK_ID") || !getIntent().hasExtra("PARAM_BATCH_ID")) {
            finish();
            showMessage(R.string.error_loading_homework_try_again);
            return;
        }
        // The 0 defaults are never used, since the check above guarantees both extras exist.
        homeworkId = getIntent().getIntExtra("PARAM_HOMEWORK_ID", 0);
        batchId    = getIntent().getIntExtra("PARAM_BATCH_ID", 0);
        // The lists are created before setup because setupViews starts the fetch, and the
        // callbacks that follow read and fill these lists.
        docAttachments    = new ArrayList<>();
        photoAttachments  = new ArrayList<>();
        audioAttachments  = new ArrayList<>();
        answers           = new ArrayList<>();
        answersSnapshot   = new ArrayList<>();
        removedAttachments = new ArrayList<>();
        // Order matters: injection and binding must come first, since setupViews uses the
        // presenter and the bound views.
        initDependencies();
        setupViews();
    }

    @Override public void onDestroy() {
        // The null check covers the early finish in onCreate, which returns before anything is
        // injected.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    /**
     * Returns no component; this screen gets its injection through getActivityComponent in
     * initDependencies.
     */
    @Override public ActivityComponent getViewModel() { return null; }

    // =========================================================================
    // PERMISSION CALLBACK
    // =========================================================================

    @Override
    public void openAppSettingsIfDenied(PermissionResult result) {
        // Each PermissionResult subclass matches one request made here: images, documents or voice
        // notes. The action is retried only if every requested permission was granted, otherwise a
        // message names the missing ones.
        if (result instanceof PermissionResult.Request1014) {
            if (result.isAllGranted()) launchImagePicker();
            else showMessage(getString(R.string.camera_storage_permission_required));
        } else if (result instanceof PermissionResult.Request1015) {
            if (result.isAllGranted()) launchDocPicker();
            else showMessage(getString(R.string.storage_permission_required));
        } else if (result instanceof PermissionResult.Request1016) {
            if (result.isAllGranted()) showRecordDialog();
            else showMessage(getString(R.string.microphone_storage_permission_required));
        }
        // Called for every result, granted or not, after the local handling.
        super.openAppSettingsIfDenied(result);
    }

    // =========================================================================
    // INIT / SETUP
    // =========================================================================

    public final void initDependencies() {
        // Inject, then bind views, then attach: attaching last means any presenter call back into
        // the view finds bound views.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        // From here on the presenter can call back into this activity as its view.
        presenter.onAttach(this);
    }

    public final void setupViews() {
        setupToolbar();
        tv_submissions.setVisibility(GONE);
        // Turning off nested scrolling lets the three lists size to their content inside the outer
        // scroll container instead of scrolling on their own.
        ViewCompat.setNestedScrollingEnabled(rv_questions, false);
        ViewCompat.setNestedScrollingEnabled(rv_answers,   false);
        ViewCompat.setNestedScrollingEnabled(rv_remarks,   false);

        // Questions adapter
        questionsAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        // Each adapter is keyed by the same homework and batch ids; they differ only in which list
        // they show.
        questionsAdapter.init(String.valueOf(homeworkId), null);
        rv_questions.setLayoutManager(new LinearLayoutManager(this));
        rv_questions.setAdapter(questionsAdapter);

        // Remarks adapter
        remarksAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        remarksAdapter.init(String.valueOf(homeworkId), null);
        rv_remarks.setLayoutManager(new LinearLayoutManager(this));
        rv_remarks.setAdapter(remarksAdapter);

        // Answers adapter — reports removed items back to this activity
        answersAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        answersAdapter.init(String.valueOf(homeworkId), null);
        // Routes removals from the answers list to onAttachmentRemoved, which keeps the local
        // lists and the removed list in step.
        answersAdapter.setListener(this);
        rv_answers.setLayoutManager(new LinearLayoutManager(this));
        rv_answers.setAdapter(answersAdapter);

        // Builds the sheet once and reuses it for every add; it reads the voice-note flag from the
        // presenter, so it must run after injection.
        setupAttachSheet();
        // Runs with an empty status before any data arrives, so a parent never briefly sees the
        // answer controls; it runs again with the real status later.
        applyStatusVisibility("");
        // The result arrives through showAssignmentDetails.
        presenter.fetchAssignment(homeworkId);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns a bar after setSupportActionBar above, so these two
        // lines depend on that order.
        getSupportActionBar().setTitle(getString(R.string.assignment));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupAttachSheet() {
        attachSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach_new, null);
        LinearLayout llVoiceMemo = sheetView.findViewById(R.id.ll_voice_memo);
        LinearLayout llDoc       = sheetView.findViewById(R.id.ll_doc);
        LinearLayout llImage     = sheetView.findViewById(R.id.ll_image);
        Button       btnCancel   = sheetView.findViewById(R.id.tv_cancel);
        ImageView    ivClose     = sheetView.findViewById(R.id.iv_close);

        // The voice memo row gets a click handler only when the flag is on; otherwise it keeps
        // whatever visibility the layout gives it.
        if (presenter.isVoiceNoteEnabled() == AppConstants.YesNo.YES.getValue()) {
            llVoiceMemo.setVisibility(VISIBLE);
            llVoiceMemo.setOnClickListener(this::onVoiceNoteOptionClicked);
        }
        llDoc.setOnClickListener(this::onDocOptionClicked);
        llImage.setOnClickListener(this::onImageOptionClicked);
        ivClose.setOnClickListener(this::onSheetCloseClicked);
        btnCancel.setOnClickListener(this::onSheetCancelClicked);

        attachSheet.setContentView(sheetView);
    }

    // =========================================================================
    // BOTTOM SHEET CLICKS
    // =========================================================================

    private void onSheetCloseClicked(View v)  { attachSheet.dismiss(); }
    /**
     * Close and cancel both just dismiss; nothing else is reset.
     */
    private void onSheetCancelClicked(View v) { attachSheet.dismiss(); }

    private void onImageOptionClicked(View v) {
        // Each option dismisses the sheet before starting its flow, so a permission dialog or
        // picker is not drawn behind it.
        attachSheet.dismiss();
        pickImages();
    }

    private void onDocOptionClicked(View v) {
        attachSheet.dismiss();
        pickDocuments();
    }

    private void onVoiceNoteOptionClicked(View v) {
        attachSheet.dismiss();
        requestVoiceNote();
    }

    /**
     * Needs both storage and camera, since the picker below turns on camera support.
     */
    public final void pickImages() {
        hideKeyboard();
        if (isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE") && isPermissionGranted("android.permission.CAMERA")) {
            launchImagePicker();
        } else {
            // If permission is missing, the picker is not opened here; it opens from
            // openAppSettingsIfDenied once the grant comes back.
            requestPermissionsWithDialog(new PermissionResult.Request1014(1014,
                    presenter.getPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")));
        }
    }

    /**
     * Documents need storage permission only.
     */
    public final void pickDocuments() {
        hideKeyboard();
        if (isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            launchDocPicker();
        } else {
            requestPermissionsWithDialog(new PermissionResult.Request1015(1015,
                    presenter.getPermissions("android.permission.WRITE_EXTERNAL_STORAGE")));
        }
    }

    /**
     * Counts all three local lists against the cap before asking for microphone access, so a full
     * answer set never reaches the recorder.
     */
    public final void requestVoiceNote() {
        AnalyticsManager.getInstance().getTracker(this);
        AppConstants.setSource("Voice Note Assignment");
        if (photoAttachments.size() + docAttachments.size()
                + audioAttachments.size() >= maxAttachments) {
            showMessage(R.string.cant_add_more_than_20_file);
            return;
        }
        // Needs both audio and storage, since the clip is written to a file.
        if (isPermissionGranted("android.permission.RECORD_AUDIO") && isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            showRecordDialog();
        } else {
            requestPermissionsWithDialog(new PermissionResult.Request1016(1016,
                    presenter.getPermissions("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")));
        }
    }

    public final void launchImagePicker() {
        // The picker can also be reached straight from a permission grant, so the cap is checked
        // again here.
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showMessage(R.string.cant_add_more_than_20_file);
            return;
        }
        // Both the photos and the documents already chosen are passed as preselected, so the
        // picker returns the full selection rather than only new picks; onActivityResult then
        // reconciles that with the lists.
        ArrayList<Uri> existingUris = new ArrayList<>();
        existingUris.addAll(AttachmentUtils.getUris(photoAttachments));
        existingUris.addAll(AttachmentUtils.getUris(docAttachments));
        // The cap is counted without audio, since voice notes never pass through the picker. With
        // maxAttachments at 20 and 2 voice notes, the picker allows 18 selections, and the
        // preselected files count toward those 18.
        FilePickerBuilder.Companion
                .getInstance()
                .setMaxCount(maxAttachments - audioAttachments.size())
                .setSelectedFiles(existingUris)
                .enableCameraSupport(true)
                .sortDocumentsBy(SortingTypes.NAME)
                .setActivityTheme(R.style.FilePickerTheme)
                .pickPhoto(this);
    }

    /**
     * Same flow as launchImagePicker but ends in pickFile, whose result comes back in the
     * SELECTED_DOCS branch of onActivityResult.
     */
    public final void launchDocPicker() {
        if (photoAttachments.size() + docAttachments.size()
                + audioAttachments.size() >= maxAttachments) {
            showMessage(R.string.cant_add_more_than_20_file);
            return;
        }
        ArrayList<Uri> existingUris = new ArrayList<>();
        existingUris.addAll(AttachmentUtils.getUris(photoAttachments));
        existingUris.addAll(AttachmentUtils.getUris(docAttachments));
        FilePickerBuilder.Companion
                .getInstance()
                .setMaxCount(maxAttachments - audioAttachments.size())
                .setSelectedFiles(existingUris)
                .enableCameraSupport(true)
                .sortDocumentsBy(SortingTypes.NAME)
                .setActivityTheme(R.style.FilePickerTheme)
                .pickFile(this);
    }

    /**
     * Sends one analytics event. A null type or a value of -1 for a size leaves that key out of
     * the map, so callers pass -1 for values that do not apply.
     */
    public final void trackEvent(String action, int bactchId, int assignmentId,
                            String type, int size, int failedattachment) {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("ACTION", action);
            properties.put("batchId", bactchId);
            properties.put("assignmentId", assignmentId);
            if (type != null) {
                properties.put("attachmentType", type);
            }
            if (failedattachment != -1) {
                properties.put("failedAttachmentSize", failedattachment);
            }
            if (size != -1) {
                properties.put("attachmentSize", size);
            }
            // Any failure in building or sending the event is logged and swallowed, so analytics
            // can never break a submit.
            EventTracker.INSTANCE.track(properties, this);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    // Parents only see the answers; all answer actions are hidden.
    public final void applyStatusVisibility(String status) {
        // Only parents are affected; for students this does nothing, and the status branches in
        // showAssignmentDetails decide instead.
        if (presenter.isParent()) {
            ll_btn_submit.setVisibility(GONE);
            ll_answers_edit.setVisibility(GONE);
            ll_answers_add.setVisibility(GONE);
            ll_talk.setVisibility(GONE);
            // The caller lowercases the status before passing it, so this exact match only holds
            // when the pending label is lowercase too.
            if (status.equals(getString(R.string.label_pending))) {
                tv_answers_closed.setText(R.string.not_submitted);
                tv_answers_closed.setVisibility(VISIBLE);
            }
            // Uses the count of server answers held in the answers list, which is still empty if
            // this runs before details arrive.
            tv_answers_heading.setText(getString(R.string.label_your_child_answer, answers.size()));
        }
    }

    // =========================================================================
    // ASSIGNMENT DETAIL (presenter callback)
    // =========================================================================

    @Override
    public void showAssignmentDetails(AssignmentStudentDetail detail) {
        // Kept for later use, though this screen reads every value straight from detail.
        assignment = detail;
        tv_homework_name.setMaxLines(5);
        tv_homework_name.setText(detail.getTopic());
        tv_assignee_name.setText(getString(R.string.by_person, detail.getTutorName()));
        // With no submission date, tv_time keeps its layout text.
        if (detail.getSubmissionDate() != null)
            tv_time.setText(DateUtils2.formatDate(detail.getSubmissionDate().longValue(), "dd MMM yyyy, hh:mm aa"));
        tv_hw_status.setVisibility(VISIBLE);
        tv_hw_status.setText(detail.getStatusValue());
        // Color.parseColor throws IllegalArgumentException for a null or badly formed color
        // string, so the status color must be valid.
        ImageUtils.setDrawableTint(
                tv_hw_status.getBackground(),
                Color.parseColor(detail.getStatusColor()));

        // A submitted-on time later than the deadline is marked late. For example, a deadline of
        // 1000 and a submission at 1500 gives the late label and the alternate colors, while a
        // submission at 900 shows the plain date.
        if (detail.getSubmittedOn() != null && detail.getSubmissionDate() != null) {
            ll_submitted_on.setVisibility(VISIBLE);
            if (detail.getSubmittedOn() > detail.getSubmissionDate()) {
                tv_submitted_on.setText(getString(R.string.date_late_submission,
                        DateUtils2.formatDate(detail.getSubmittedOn().longValue(),
                                "dd MMM yyyy, hh:mm aa")));
                ImageUtils.setTextViewColors(tv_submitted_on, "#FF4058", "#FF4058");
            } else {
                tv_submitted_on.setText(DateUtils2.formatDate(detail.getSubmittedOn().longValue(),
                        "dd MMM yyyy, hh:mm aa"));
                ImageUtils.setTextViewColors(tv_submitted_on, "#DE000000", "#DE000000");
            }
        } else {
            ll_submitted_on.setVisibility(GONE);
        }

        // Notes
        if (TextUtils.isEmpty(detail.getNotes())) {
            ll_notes.setVisibility(GONE);
        } else {
            ll_notes.setVisibility(VISIBLE);
            tv_read_less.setVisibility(GONE);
            tv_notes.setText(detail.getNotes().trim());
            // The read-more link shows only when the trimmed notes overflow the view's line limit;
            // read-less starts hidden.
            if (ImageUtils.isEllipsized(tv_notes)) tv_read_more.setVisibility(VISIBLE);
            else tv_read_more.setVisibility(GONE);
        }

        // Tutor remarks
        if (TextUtils.isEmpty(detail.getTutorRemarks())) {
            ll_remarks_text.setVisibility(GONE);
        } else {
            ll_remarks_text.setVisibility(VISIBLE);
            tv_remarks_read_less.setVisibility(GONE);
            tv_remarks.setText(detail.getTutorRemarks().trim());
            // The same overflow test as the notes is used to decide whether tutor remarks get a
            // read-more link.
            if (ImageUtils.isEllipsized(tv_remarks)) tv_remarks_read_more.setVisibility(VISIBLE);
            else tv_remarks_read_more.setVisibility(GONE);
        }

        // Questions
        if (detail.getAttachments() != null) {
            // A null list and an empty one both hide the questions section.
            if (detail.getAttachments().size() < 1) {
                ll_attachments.setVisibility(GONE);
            } else {
                ll_attachments.setVisibility(VISIBLE);
                tv_attachment_heading.setText(getString(R.string.attachments_counts,
                        detail.getAttachments().size()));
                tv_attachment_view_more.setVisibility(VISIBLE);
                tv_attachment_view_less.setVisibility(GONE);
                // Expand and collapse links only show from three attachments up. For example, 2
                // attachments hide both links, while 3 show view more.
                if (detail.getAttachments().size() < 3) {
                    tv_attachment_view_more.setVisibility(GONE);
                    tv_attachment_view_less.setVisibility(GONE);
                }
                // The adapter is cleared before the new list is added, since refreshAnswers uses
                // setItems to add to what is already there.
                questionsAdapter.clear();
                // Starts collapsed, matching the view-more link that is shown.
                questionsAdapter.setExpanded(false);
                questionsAdapter.setItems(detail.getAttachments());
            }
        } else {
            ll_attachments.setVisibility(GONE);
        }

        // Remarks attachments
        if (detail.getRemarksAttachments() != null) {
            if (detail.getRemarksAttachments().size() < 1) {
                ll_remarks_attachments.setVisibility(GONE);
            } else {
                ll_remarks_attachments.setVisibility(VISIBLE);
                tv_remarks_attachment_heading.setText(getString(R.string.remarks_attachments_counts,
                        detail.getRemarksAttachments().size()));
                tv_remarks_attachment_view_more.setVisibility(VISIBLE);
                tv_remarks_attachment_view_less.setVisibility(GONE);
                // Remarks attachments follow the same three-item threshold as the questions.
                if (detail.getRemarksAttachments().size() < 3) {
                    tv_remarks_attachment_view_more.setVisibility(GONE);
                    tv_remarks_attachment_view_less.setVisibility(GONE);
                }
                remarksAdapter.clear();
                remarksAdapter.setExpanded(false);
                remarksAdapter.setItems(detail.getRemarksAttachments());
            }
        } else {
            ll_remarks_attachments.setVisibility(GONE);
        }

        // Student answers
        if (detail.getAnswers() != null) {
            // An empty answer list leaves the heading as set earlier and just hides both toggles.
            if (detail.getAnswers().size() < 1) {
                tv_answers_view_more.setVisibility(GONE);
                tv_answers_view_less.setVisibility(GONE);
            } else {
                tv_answers_heading.setText(
                        getString(R.string.label_Your_Answer, detail.getAnswers().size()));
                tv_answers_view_more.setVisibility(VISIBLE);
                tv_answers_view_less.setVisibility(GONE);
                if (detail.getAnswers().size() < 3) {
                    tv_answers_view_more.setVisibility(GONE);
                    tv_answers_view_less.setVisibility(GONE);
                }
                // Shows the server answers without local files; refreshAnswers later rebuilds this
                // adapter from every list.
                answersAdapter.clear();
                answersAdapter.setExpanded(false);
                answersAdapter.setItems(detail.getAnswers());
                // Seeds the server answer list used by removal, cancel-edit and the maxAttachments
                // count, and appends to whatever it held before.
                answers.addAll(detail.getAnswers());
            }
        } else {
            tv_answers_view_more.setVisibility(GONE);
            tv_answers_view_less.setVisibility(GONE);
        }

        // Talk
        ll_talk.setOnClickListener(v -> {
            // The participant is built when tapped, from the detail this call received.
            DbParticipant participant = new DbParticipant();
            participant.setUserId(detail.getTutorUserId());
            participant.setName(detail.getTutorName());
            participant.setImageUrl(detail.getTutorImageUrl());
            participant.setConversationId(String.valueOf(detail.getConversationId()));
            openChat(detail.getConversationId(), participant);
        });

        // Status-based submit button visibility
        String sPending   = getString(R.string.label_pending);
        // Statuses are matched, ignoring case, against localized resource strings, so the server
        // values must match these labels.
        String sNotSub    = getString(R.string.label_not_submitted);
        String sApproved  = getString(R.string.label_approved_status);
        String sRejected  = getString(R.string.label_rejected_status);
        String sSubmitted = getString(R.string.label_submitted_status);

        if (detail.getStatus() != null) {
            // Pending is the only status that makes the answers list editable for a first
            // submission and offers the add button.
            if (detail.getStatus().equalsIgnoreCase(sPending)) {
                ll_submitted_on.setVisibility(GONE);
                tv_answers_heading.setText(getString(R.string.label_your_answer, 0));
                ll_answers_edit.setVisibility(GONE);
                ll_answers_add.setVisibility(VISIBLE);
                b_submit.setText(R.string.activity_homework_detail_student_b_submit_text);
                resubmitting = false;
                answersAdapter.setEditable(true);
                tv_answers_closed.setVisibility(GONE);
            } else if (detail.getStatus().equalsIgnoreCase(sNotSub)) {
                ll_submitted_on.setVisibility(GONE);
                tv_answers_closed.setVisibility(VISIBLE);
                ll_answers_edit.setVisibility(GONE);
                ll_answers_add.setVisibility(GONE);
                ll_btn_submit.setVisibility(GONE);
                tv_answers_heading.setText(getString(R.string.label_your_answer, 0));
                tv_answers_heading.setVisibility(VISIBLE);
                tv_answers_closed.setVisibility(VISIBLE);
                ll_talk.setVisibility(GONE);
            } else if (detail.getStatus().equalsIgnoreCase(sApproved)
                    || detail.getStatus().equalsIgnoreCase(sRejected)) {
                ll_submitted_on.setVisibility(VISIBLE);
                ll_answers_edit.setVisibility(GONE);
                ll_answers_add.setVisibility(GONE);
                ll_btn_submit.setVisibility(GONE);
                tv_answers_closed.setVisibility(GONE);
            } else if (detail.getStatus().equalsIgnoreCase(sSubmitted)) {
                ll_submitted_on.setVisibility(VISIBLE);
                ll_answers_edit.setVisibility(VISIBLE);
                ll_answers_add.setVisibility(GONE);
                b_submit.setText(R.string.label_resubmit_assignment);
                resubmitting = true;
                tv_answers_closed.setVisibility(GONE);
            }
        }

        // Runs after the status branches, so getCanSubmit decides the button's visibility inside
        // ll_btn_submit whatever the status; the container's own visibility still applies.
        if (detail.getCanSubmit()) b_submit.setVisibility(VISIBLE);
        else                       b_submit.setVisibility(GONE);

        // Lowercased before the call; an unknown or null status still runs the parent rules with
        // an empty string.
        applyStatusVisibility(detail.getStatus() != null ? detail.getStatus().toLowerCase() : "");
    }

    /**
     * The conversation reaches the chat screen through the participant's conversation id; the
     * source is fixed at 1 with this batch as its id.
     */
    public final void openChat(String conversationId, DbParticipant participant) {
        Intent i = new Intent(this, ChatWindowActivity.class);
        i.putExtra("Participant_Parcel", participant);
        i.putExtra("CONVERSATION_SOURCE", 1);
        i.putExtra("CONVERSATION_SOURCE_ID", batchId);
        startActivity(i);
    }

    // =========================================================================
    // SUBMIT / RESUBMIT
    // =========================================================================

    @OnClick(R.id.b_submit)
    public void onSubmitClicked() {
        // Locks first, so a second tap while the upload dialog opens is only logged.
        if (!submitting) {
            lockSubmit();
            uploadAndSubmit();
        } else {
            timber.log.Timber.d("Blocked Click");
        }
    }

    /**
     * Uploads attachments that have no url yet, then submits the answer.
     */
    public final synchronized void uploadAndSubmit() {
        // Synchronized on the activity, so a retry and a first attempt cannot collect paths at the
        // same time.
        ArrayList<String> paths = collectLocalPaths();

        // Only files whose url is empty go to the upload dialog; files that already have a url are
        // left alone.
        if (paths.size() > 0) {
            // One file that exists and has an invalid size rejects the whole batch before any
            // upload starts.
            if(areFilesValid(paths)) {
                // Kept for the callback, to tell apart some failures from all of them; with 3
                // paths and 3 failures the all-failed wording is used.
                final int totalAttempted = paths.size();
                new AttachmentUploadDialog(
                        this, paths, uploader,
                        new AttachmentUploadDialog.AttachmentUploadListener() {

                            @Override
                            public void onUploadComplete(ArrayList<Attachment> results) {
                                // Despite its name, countUploaded returns the failure count, after
                                // swapping each result into the adapter and the local lists.
                                int failed = countUploaded(results);
                                // Any failure stops the submit and unlocks the button; the failure
                                // dialog's retry locks it again.
                                if (failed > 0) { showUploadFailedDialog(failed, failed == totalAttempted); hideLoading();}
                                else submitAnswer();
                            }

                            @Override
                            public void onUploadCancelled() {
                                // A cancel unlocks the button so the student can try again.
                                hideLoading();
                                showMessage(R.string.attachment_upload_cancelled);
                            }
                        }
                ).show();
            }
            else{
                // The size rule is the one FileUtils.isFileSizeValid applies; the button is
                // unlocked so the student can remove the file.
                showMessage(R.string.file_should_be_1kb_40mb);
                hideLoading();
            }
        } else {
            // With no pending uploads the submit goes straight to the presenter.
            submitAnswer();
        }
    }

    /**
     * Retry path from the failure dialog: it uploads whatever still has no url, skips the size
     * check and never uses the all-failed wording.
     */
    public final synchronized void uploadPendingFiles() {
        ArrayList<String> paths = collectLocalPaths();
        if (paths.size() > 0) {
            new AttachmentUploadDialog(
                    this, paths, uploader,
                    new AttachmentUploadDialog.AttachmentUploadListener() {
                        @Override
                        public void onUploadComplete(ArrayList<Attachment> results) {
                            int failed = countUploaded(results);
                            if (failed > 0) { showUploadFailedDialog(failed, false); hideLoading();}
                            else submitAnswer();
                        }
                        @Override
                        public void onUploadCancelled() {
                            showMessage(R.string.attachment_upload_cancelled);
                            hideLoading();
                        }
                    }
            ).show();
        } else submitAnswer();
    }

    /**
     * Files missing from disk pass this check; only existing files of invalid size fail it, and an
     * empty list returns true.
     */
    public final Boolean areFilesValid(ArrayList<String> paths){
        for(String path : paths){
            File file = new File(path);
            if (file.exists() && !FileUtils.isFileSizeValid(file))
                return false;
        }
        return true;
    }

    /**
     * Sends only the local lists (photos, audio, docs) and not the server answers list; for a
     * resubmit the server answers the student deleted travel in removedAttachments.
     */
    public final void submitAnswer() {
        ArrayList<Attachment> allAns = collectAttachments();
        if (resubmitting) {
            trackEvent("Resubmit assignment", batchId, homeworkId, null, -1, -1);
            presenter.resubmitAssignment(homeworkId, allAns, removedAttachments);
        } else {
            trackEvent("Assignment submit answer click", batchId, homeworkId, null, -1, -1);
            presenter.submitAssignment(homeworkId, allAns);
        }
    }

    @Override
    public void onAttachmentRemoved(Attachment removed) {
        // An id other than -1 marks an answer stored on the server, which is recorded for the
        // resubmit; -1 marks a file added on this screen, which is dropped from its local list.
        if (removed.getId() != -1) {
            removedAttachments.add(removed);
            answers.remove(removed);
        }
        else {
            // Uses list membership rather than MIME type; whatever is in neither the doc list nor
            // the photo list is taken from the audio list.
            if (docAttachments.contains(removed))        docAttachments.remove(removed);
            else if (photoAttachments.contains(removed)) photoAttachments.remove(removed);
            else                                         audioAttachments.remove(removed);
        }

        // Update header count to reflect the new total
        if (answersAdapter.getItemCount() > 1) {
            // Shows the adapter count minus one; for example, 4 items give a heading of 3, while 1
            // or 0 items give 0.
            tv_answers_heading.setText(
                    getString(R.string.label_Your_Answer, answersAdapter.getItemCount() - 1)
            );
        } else {
            tv_answers_heading.setText(getString(R.string.label_Your_Answer, 0));
        }
    }

    // =========================================================================
    // PRIVATE HELPERS
    // =========================================================================

    /** Disables the submit button while submitting. */
    public final void lockSubmit() {
        // The button is looked up by id each time rather than through the bound b_submit field.
        submitting = true;
        findViewById(R.id.b_submit).setEnabled(false);

    }

    /** Re-enables the submit button. */
    @Override
    public void hideLoading() {
        // Overrides the base loading hook to also unlock submit, so every place that calls
        // hideLoading re-enables the button.
        submitting = false;
        findViewById(R.id.b_submit).setEnabled(true);
    }

    /**
     * Puts each upload result back in place and returns how many failed (isUploaded == 2).
     */
    public final int countUploaded(ArrayList<Attachment> results) {
        // Results whose getIsUploaded returns 2 are counted as failures.
        int count = 0;
        for (Attachment result : results) {
            if (result.getIsUploaded() == 2) count++;

            // Every result, failed or not, is swapped in by local path, so successful ones get
            // their url and are skipped by a retry.
            replaceUploadedAttachment(result);
        }
        return count;
    }

    // ── Voice recording ───────────────────────────────────────────────────────

    public final void showRecordDialog() {
        // A fresh dialog is made per recording, and recordAnimation is pointed at its view so
        // start and stop can drive it.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_dialog_audio_record);
        recordAnimation = dialog.findViewById(R.id.lavVoice);
        ((Button) dialog.findViewById(R.id.btnStartStopRecording))
                .setOnTouchListener((v, event) -> onRecordTouch(dialog, v, event));
        dialog.show();
    }

    private boolean onRecordTouch(Dialog dialog, View v, MotionEvent event) {
        // Press and hold to record: a press starts it, and a release stops it only if the recorder
        // really started; the dialog is dismissed before stopping.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    stopRecording();
                }
                return true;
        }
        // Moves and other events are not consumed.
        return false;
    }

    public final void startRecording() {
        // If no file can be created, nothing starts and recording stays false.
        File file = AttachmentDownloader.createRecordingFile(this);
        if (file == null) return;

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(file.getPath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        // 5 * 60 * 1000 gives a cap of 300000 ms, five minutes, of mono AAC in an MPEG-4 file.
        recorder.setMaxDuration(5 * 60 * 1000);
        recorder.setAudioEncodingBitRate(16000);
        recorder.setAudioSamplingRate(48000);

        // All state is set only after prepare and start succeed; on failure recording stays false,
        // so the later release does not call stop.
        try {
            recorder.prepare();
            recorder.start();
            recordStartMillis = System.currentTimeMillis();
            recording = true;
            recordedAttachment = new Attachment();
            recordedAttachment.setLocalPath(file.getPath());
            recordAnimation.playAnimation();
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                // VibrationEffect needs API 26 (Oreo); older devices use the deprecated
                // duration-only vibrate call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                else v.vibrate(100);
            }
            showMessage(R.string.recording_started);
        } catch (Exception e) {
            showMessage(R.string.recording_failed);
            Log.e("AUDIO", "prepare() failed " + e.getMessage());
        }
    }

    public final void stopRecording() {
        // Cleared first so repeated release events are ignored.
        recording = false;
        recordAnimation.cancelAnimation();
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(100);
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing valid was captured; the
            // finally block still releases the recorder in that case.
            recorder.stop();
            recorder.release();
            recorder = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        // Clips of one second or less are thrown away; for example, a press of 800 ms shows the
        // too-short message and adds nothing.
        if (System.currentTimeMillis() - recordStartMillis <= 1000) {
            showMessage(R.string.recording_too_short);
            recordedAttachment = null;
        }
        // A kept clip has only a local path and no url, so it is uploaded on the next submit.
        if (recordedAttachment != null) {
            audioAttachments.add(recordedAttachment);
            refreshAnswers();
            showMessage(R.string.recording_completed);
        }
    }


    /**
     * The partial-failure text puts the count in front of a resource string; for example, 2
     * failures read as 2 followed by that string.
     */
    public final void showUploadFailedDialog(int failed, boolean allFailed) {
        String message = allFailed
                ? getString(R.string.selected_files_failed_to_upload)
                : failed + getString(R.string.x_files_failed_to_upload);
        new ConfirmDialog(
                this, 3, R.drawable.ic_error,
                getString(R.string.failed_to_upload),
                message,
                getString(R.string.try_again_caps),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override public void onNegativeClick(int rc) {}

                    // Retry locks submit again and uploads only files that still lack a url.
                    @Override public void onPositiveClick(int rc) {
                        lockSubmit();
                        uploadPendingFiles();
                    }
                }, true, getString(R.string.dismiss), true
        ).show();
    }

    // =========================================================================
    // Success callback
    // =========================================================================

    @Override
    public void onAssignmentSubmitted(boolean resubmit) {
        // The flag from the presenter picks the resubmit or first-submit wording.
        String title   = resubmit ? getString(R.string.label_assignment_resubmitted) :
                getString(R.string.label_assignment_submitted);
        String message = resubmit ? getString(R.string.label_msg_assignment_resubmitted) :
                getString(R.string.label_msg_assignment_submitted);
        // Only first submissions send this success event; a resubmit was tracked when it was sent.
        if(!resubmit)
            trackEvent("Submit Assignment", batchId, homeworkId, null, -1, -1);
        Dialog dialog = new ConfirmDialog(this, 3,
                R.drawable.ic_blue_circle_tick, title, message,
                getString(R.string.dismiss), new ConfirmDialog.ConfirmDialogListener() {
            // Only the positive button closes the screen with RESULT_OK; closing the dialog any
            // other way just unlocks submit.
            @Override public void onPositiveClick(int rc) { finishWithResult(); }
            @Override public void onNegativeClick(int rc) {}
        }, false, "", false);
        dialog.show();
        // The listener is set after show, so any close of the dialog runs hideLoading.
        dialog.setOnDismissListener(di -> onAttachSheetDismissed(di));
    }

    /**
     * Lets the caller know an answer was sent.
     */
    public final void finishWithResult() { setResult(RESULT_OK); finish(); }

    // =========================================================================
    // onActivityResult
    // =========================================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first, including the permission flows it may handle.
        super.onActivityResult(requestCode, resultCode, data);

        // Photo picker result, read from the SELECTED_PHOTOS extra; an empty or cancelled pick
        // changes nothing.
        if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK && data != null &&
                    data.getStringArrayListExtra("SELECTED_PHOTOS") != null &&
                    data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                ArrayList<Uri> returnValue = data.getParcelableArrayListExtra("SELECTED_PHOTOS");


                // Only URIs whose resolved MIME type is an image are kept; the set also drops
                // duplicates.
                HashSet<Uri> newUris = new HashSet<>();
                for (Uri uri : returnValue) {
                    String path = AttachmentUtils.getRealPath(this, uri.toString());
                    String mime = presenter.getMimeType(path);
                    if (AttachmentUtils.isImage(mime)) newUris.add(uri);
                }

                // The tracked size is the number of images in this selection, before any
                // reconciling.
                trackEvent("Assignment attachment file selection Click", batchId, homeworkId, "Image", newUris.size(), -1);

                // Since the picker returns the whole selection, photos still chosen are kept and
                // removed from the new set, while local photos no longer chosen are dropped. For
                // example, with A and B held and A and C returned, B is removed and C is added.
                // Entries with no local path are never touched.
                ArrayList<Attachment> toBeRemoved = new ArrayList<>();
                for (Attachment previousAttachment : photoAttachments) {
                    if (!TextUtils.isEmpty(previousAttachment.getLocalPath())) {
                        if (newUris.contains(previousAttachment.getPathUri()))
                            newUris.remove(previousAttachment.getPathUri());
                        else toBeRemoved.add(previousAttachment);
                    }
                }

                // Removals happen after the loop, so the list is not changed while it is being
                // iterated.
                photoAttachments.removeAll(toBeRemoved);
                for (Uri uri : newUris) {
                    Attachment attachment = AttachmentUtils.toAttachment(uri.toString(), this);
                    photoAttachments.add(attachment);
                }

                // Rebuilds the answers list so the changes show and maxAttachments is recomputed.
                refreshAnswers();
            }
        }

        else if (requestCode == 234) {
            // Document picker result; it follows the same reconciling as the photo branch but
            // keeps only MIME types that count as documents.
            if (resultCode == Activity.RESULT_OK && data != null &&
                    data.getStringArrayListExtra("SELECTED_DOCS") != null &&
                    data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                ArrayList<Uri> returnValue = data.getParcelableArrayListExtra("SELECTED_DOCS");

                HashSet<Uri> newUris = new HashSet<>();
                // This branch guards against a missing parcelable list; the photo branch does not.
                if (returnValue != null)
                    for (Uri uri : returnValue) {
                        String path = AttachmentUtils.getRealPath(this, uri.toString());
                        String mime = presenter.getMimeType(path);
                        if (AttachmentUtils.isDocument(mime)) newUris.add(uri);
                    }

                trackEvent("Assignment attachment file selection Click", batchId, homeworkId, "Document", newUris.size(), -1);

                ArrayList<Attachment> toBeRemoved = new ArrayList<>();
                for (Attachment previousAttachment : docAttachments) {
                    if (!TextUtils.isEmpty(previousAttachment.getLocalPath())) {
                        if (newUris.contains(previousAttachment.getPathUri()))
                            newUris.remove(previousAttachment.getPathUri());
                        else toBeRemoved.add(previousAttachment);
                    }
                }

                docAttachments.removeAll(toBeRemoved);
                for (Uri uri : newUris) {
                    Attachment attachment = AttachmentUtils.toAttachment(uri.toString(), this);
                    docAttachments.add(attachment);
                }

                refreshAnswers();
            }
        }
    }

    /**
     * Matches by local path and replaces the first hit only, then updates the matching source list
     * so a later submit sends the uploaded entry.
     */
    public void replaceUploadedAttachment(Attachment result) {
        ArrayList<Attachment> items = answersAdapter.getItems();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLocalPath().equals(result.getLocalPath())) {
                answersAdapter.replaceAt(i, result);
                break;
            }
        }
        replaceInSourceList(result);
    }

    /**
     * Adapter order is server answers, then docs, photos and audio; the heading counts all of
     * them.
     */
    public final void refreshAnswers(){
        answersAdapter.clear();
        answersAdapter.setItems(answers);
        answersAdapter.setItems(docAttachments);
        answersAdapter.setItems(photoAttachments);
        answersAdapter.setItems(audioAttachments);
        tv_answers_heading.setText(getString(R.string.label_Your_Answer, answersAdapter.getItemCount()));
        // Only server answers reduce the cap; for example, 5 answers give 15 slots and 25 give 0.
        maxAttachments = 20 - answers.size();
        if (maxAttachments < 0) maxAttachments = 0;
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    /**
     * Collect all local attachments to submit (photos, audio, docs).
     */
    public ArrayList<Attachment> collectAttachments() {
        // Order is photos, audio, then docs, which differs from the adapter's order; the presenter
        // receives them in this order.
        ArrayList<Attachment> list = new ArrayList<>();
        list.addAll(photoAttachments);
        list.addAll(audioAttachments);
        list.addAll(docAttachments);
        return list;
    }

    /**
     * Collect the local paths of photos, audio and docs that have no url yet.
     */
    public ArrayList<String> collectLocalPaths() {
        // Same order as collectAttachments, so the upload dialog sees paths in that order too.
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(collectUnuploadedPaths(photoAttachments));
        paths.addAll(collectUnuploadedPaths(audioAttachments));
        paths.addAll(collectUnuploadedPaths(docAttachments));
        return paths;
    }

    public final ArrayList<String> collectUnuploadedPaths(ArrayList<Attachment> attachments) {
        ArrayList<String> paths = new ArrayList<>();
        for (Attachment attachment : attachments) {
            // An empty or all-space url marks a file not yet uploaded; getUrl must not return null
            // here.
            if (TextUtils.isEmpty(attachment.getUrl().trim())) {
                paths.add(attachment.getLocalPath());
            }
        }
        return paths;
    }

    /** Find the correct source list by MIME match and replace in-place. */

    public void replaceInSourceList(Attachment result) {
        // The source list is chosen by the MIME type of the local path; a type that is none of
        // image, document or audio leaves every list unchanged.
        String mime = presenter.getMimeType(result.getLocalPath());
        if (AttachmentUtils.isImage(mime)) {
            for (int i = 0; i < photoAttachments.size(); i++) {
                if (photoAttachments.get(i).getLocalPath().equals(result.getLocalPath())) {
                    photoAttachments.set(i, result);
                    break;
                }
            }
        } else if (AttachmentUtils.isDocument(mime)) {
            for (int i = 0; i < docAttachments.size(); i++) {
                if (docAttachments.get(i).getLocalPath().equals(result.getLocalPath())) {
                    docAttachments.set(i, result);
                    break;
                }
            }
        } else if (AttachmentUtils.isAudio(mime)) {
            for (int i = 0; i < audioAttachments.size(); i++) {
                if (audioAttachments.get(i).getLocalPath().equals(result.getLocalPath())) {
                    audioAttachments.set(i, result);
                    break;
                }
            }
        }
    }

    /**
     * Unlocks submit whenever the success dialog closes.
     */
    private void onAttachSheetDismissed(DialogInterface d) { hideLoading(); }

    // =========================================================================
    // Expand / collapse
    // =========================================================================

    @OnClick(R.id.tv_attachment_view_more)
    public void onAttachmentViewMoreClicked() {
        // Each view-more or view-less pair swaps the links and tells its adapter how much to show.
        tv_attachment_view_more.setVisibility(GONE);
        tv_attachment_view_less.setVisibility(VISIBLE);
        questionsAdapter.setExpanded(true);
    }

    @OnClick(R.id.tv_attachment_view_less)
    public void onAttachmentViewLessClicked() {
        tv_attachment_view_more.setVisibility(VISIBLE);
        tv_attachment_view_less.setVisibility(GONE);
        questionsAdapter.setExpanded(false);
    }

    @OnClick(R.id.tv_remarks_attachment_view_more)
    public void onRemarksViewMoreClicked() {
        tv_remarks_attachment_view_more.setVisibility(GONE);
        tv_remarks_attachment_view_less.setVisibility(VISIBLE);
        remarksAdapter.setExpanded(true);
    }

    @OnClick(R.id.tv_remarks_attachment_view_less)
    public void onRemarksViewLessClicked() {
        tv_remarks_attachment_view_more.setVisibility(VISIBLE);
        tv_remarks_attachment_view_less.setVisibility(GONE);
        remarksAdapter.setExpanded(false);
    }

    @OnClick(R.id.tv_answers_view_more)
    public void onAnswersViewMoreClicked() {
        tv_answers_view_more.setVisibility(GONE);
        tv_answers_view_less.setVisibility(VISIBLE);
        answersAdapter.setExpanded(true);
    }

    @OnClick(R.id.tv_answers_view_less)
    public void onAnswersViewLessClicked() {
        tv_answers_view_more.setVisibility(VISIBLE);
        tv_answers_view_less.setVisibility(GONE);
        answersAdapter.setExpanded(false);
    }

    @OnClick(R.id.tv_read_less)
    public void onReadLessClicked() {
        // Collapses the notes back to two lines with an ellipsis.
        tv_notes.setEllipsize(TextUtils.TruncateAt.END);
        tv_notes.setMaxLines(2);
        tv_read_less.setVisibility(GONE);
        tv_read_more.setVisibility(VISIBLE);
    }

    @OnClick(R.id.tv_read_more)
    public void onReadMoreClicked() {
        // Removes the line limit so the full notes show.
        tv_notes.setEllipsize(null);
        tv_notes.setMaxLines(Integer.MAX_VALUE);
        tv_read_less.setVisibility(VISIBLE);
        tv_read_more.setVisibility(GONE);
    }

    @OnClick(R.id.tv_remarks_read_more)
    public void onRemarksReadMoreClicked() {
        // Same expand and collapse handling as the notes, applied to the tutor remarks.
        tv_remarks.setEllipsize(null);
        tv_remarks.setMaxLines(Integer.MAX_VALUE);
        tv_remarks_read_less.setVisibility(VISIBLE);
        tv_remarks_read_more.setVisibility(GONE);
    }

    @OnClick(R.id.tv_remarks_read_less)
    public void onRemarksReadLessClicked() {
        tv_remarks.setEllipsize(TextUtils.TruncateAt.END);
        tv_remarks.setMaxLines(2);
        tv_remarks_read_less.setVisibility(GONE);
        tv_remarks_read_more.setVisibility(VISIBLE);
    }

    // =========================================================================
    // Answer edit / cancel
    // =========================================================================

    @OnClick(R.id.ll_answers_edit)
    public void onEditAnswersClicked() {
        // Snapshots the server answers before any removal, so cancel can restore them.
        answersAdapter.setEditable(true);
        answersSnapshot.clear();
        answersSnapshot.addAll(answers);
        ll_answers_cancel.setVisibility(VISIBLE);
        ll_answers_edit.setVisibility(GONE);
        // Both toggles are hidden while editing, so the full list stays visible.
        tv_answers_view_more.setVisibility(GONE);
        tv_answers_view_less.setVisibility(GONE);
        ll_answers_add.setVisibility(VISIBLE);
    }

    @OnClick(R.id.ll_answers_cancel)
    public void onCancelEditAnswersClicked() {
        // Restores the server answers and forgets the pending removals; refreshAnswers then adds
        // back the current local lists, so files added while editing stay.
        answersAdapter.setEditable(false);
        ll_answers_cancel.setVisibility(GONE);
        ll_answers_edit.setVisibility(VISIBLE);
        ll_answers_add.setVisibility(GONE);
        answers.clear(); removedAttachments.clear();
        answers.addAll(answersSnapshot);
        refreshAnswers();
        // With more than two items the list is left expanded and offers view less.
        if (answersAdapter.getItemCount() > 2) {
            tv_answers_view_more.setVisibility(GONE);
            tv_answers_view_less.setVisibility(VISIBLE);
        } else {
            tv_answers_view_more.setVisibility(GONE);
            tv_answers_view_less.setVisibility(GONE);
        }
    }

    @OnClick(R.id.ll_answers_add)
    public void OnAnswerAddClicked() {
        // Only local files are counted, against maxAttachments, which already allows for server
        // answers.
        if (photoAttachments.size() + docAttachments.size()
                + audioAttachments.size() >= maxAttachments) {
            showMessage(R.string.cant_add_more_than_20_file);
        } else {
            attachSheet.show();
        }
    }

    // =========================================================================
    // Toolbar
    // =========================================================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) { onBackPressed(); return true; }
        return super.onOptionsItemSelected(item);
    }

}
