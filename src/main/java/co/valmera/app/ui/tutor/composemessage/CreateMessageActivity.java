/*
 * Builds its own form in code: a message box, plus an attach button, a batch picker and an SMS
 * checkbox, each shown only for the message types that use it. Two sub-activities feed state back
 * through onActivityResult: the file picker adds to filePaths and the batch picker replaces
 * pickedBatches. send then validates the input and picks one of two paths. The new-batch and
 * multi-batch announcements are bundled for SendNewNoticeService and the screen closes at once.
 * Edits, enquiry SMS and course announcements go through DataManager, and the screen closes only
 * when the response reports success.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.FileUtils;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multipleselection.MultipleSelectionActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNewNoticeService;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNoticeTask;
import co.valmera.stdy.R;
import io.reactivex.Observable;

/**
 * Composes a message (param_message_type): a new batch announcement ("type_announcement",
 * PARAM_BATCH_CODE), a new online course announcement ("type_online_course_announcement",
 * PARAM_COURSE_ID), an edit of an announcement ("type_announcement_edit", PARAM_NOTICE), or an
 * SMS to enquiries ("TYPE_MULTI_ENQUIRY_SMS", PARAM_ENQUIRY_JSON), or an announcement to the tutor's
 * batches picked in MultipleSelectionActivity ("TYPE_MULTI_ANNOUNCEMENT"). Finishes with RESULT_OK once
 * the server took the message; a new batch announcement, with any attached files and its SMS choice, is
 * handed to SendNewNoticeService, which uploads the files and posts it in the background.
 */
public class CreateMessageActivity extends BaseActivity {

    @Inject
    public DataManager dataManager;
    @Inject
    public SchedulerProvider schedulerProvider;

    private EditText etMessage;
    private String messageType;
    private NoticeHistoryItem notice;
    private final ArrayList<String> filePaths = new ArrayList<>();
    private Button btnAttach;
    /**
     * The two request codes tell the file-picker result apart from the batch-picker result in
     * onActivityResult.
     */
    private static final int REQUEST_PICK_FILE = 4311;
    private Button btnBatches;
    /**
     * Replaced whole by the picker's result, and passed back to the picker each time it opens so
     * earlier picks stay ticked.
     */
    private ArrayList<Selectable> pickedBatches = new ArrayList<>();
    private static final int REQUEST_PICK_BATCHES = 4312;
    private CheckBox cbSendSms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        messageType = getIntent().getStringExtra("param_message_type");
        notice = getIntent().getParcelableExtra("PARAM_NOTICE");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the padding; on a screen with density 2.0 this gives 32 px
        // on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        etMessage = new EditText(this);
        etMessage.setHint("Enter your message");
        etMessage.setMinLines(4);
        // When editing, the existing description is prefilled and the button reads Save instead of
        // Send.
        if (notice != null) etMessage.setText(notice.getDescription());
        Button btnSend = new Button(this);
        btnSend.setText(notice != null ? "Save" : "Send");
        btnSend.setOnClickListener(v -> send());
        btnAttach = new Button(this);
        btnAttach.setText("Attach file");
        btnAttach.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK_FILE));
        btnBatches = new Button(this);
        btnBatches.setText(R.string.select_batches);
        btnBatches.setOnClickListener(v -> pickBatches());
        cbSendSms = new CheckBox(this);
        cbSendSms.setText(R.string.send_sms);
        root.addView(etMessage);
        // Only a new batch announcement can carry files, because filePaths is used only on the
        // service path in send.
        if ("type_announcement".equals(messageType)) root.addView(btnAttach);
        if ("TYPE_MULTI_ANNOUNCEMENT".equals(messageType)) root.addView(btnBatches);
        if ("type_announcement".equals(messageType) || "TYPE_MULTI_ANNOUNCEMENT".equals(messageType)) root.addView(cbSendSms);
        root.addView(btnSend);
        setContentView(root);
        String recipients = getIntent().getStringExtra("PARAM_MULTI_ENQUIRY_SMS_RECIPIENT_LABEL");
        // An enquiry-SMS recipient label wins; otherwise the title depends on whether a notice was
        // passed for editing.
        setTitle(recipients != null ? recipients : notice != null ? "Edit announcement" : "New announcement");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The batch-picker result is checked first and returns early, so it never reaches the
        // file-picker check below.
        if (requestCode == REQUEST_PICK_BATCHES && resultCode == Activity.RESULT_OK && data != null) {
            pickedBatches = data.getParcelableArrayListExtra("extra_selected_items");
            // Shows the pick count on the button, for example the select-batches text followed by
            // the count text for 3 batches in brackets.
            btnBatches.setText(getString(R.string.select_batches) + " (" + getString(R.string.batches_selected, pickedBatches.size()) + ")");
            return;
        }
        // A cancelled pick, a missing intent or a missing URI leaves the attachments unchanged.
        if (requestCode != REQUEST_PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        // A URI that FileUtils cannot turn into a path is dropped without notice, and the count
        // shown on the button stays the same.
        String path = FileUtils.getPath(this, data.getData().toString());
        if (path == null) return;
        filePaths.add(path);
        btnAttach.setText("Attach file (" + filePaths.size() + " attached)");
    }

    /** The tutor's active batches offered in MultipleSelectionActivity, with the picks so far ticked. */
    private void pickBatches() {
        // The tutor's batches are fetched anew on every tap of the button rather than cached
        // between taps.
        showLoading();
        dataManager.getTutorBatches(0, "", "batchName", 1, 100)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    hideLoading();
                    ArrayList<Selectable> batches = new ArrayList<>();
                    // A response without data gives an empty list, and the picker still opens.
                    // Each row is copied into a BatchBaseModel because the picker takes Selectable
                    // items.
                    if (response.getData() != null) for (BatchesListingModel.BatchNew row : response.getData().getBatchList()) {
                        BatchBaseModel batch = new BatchBaseModel();
                        batch.setId(row.getId());
                        batch.setBatchCode(row.getBatchCode());
                        batch.setName(row.getBatchName());
                        batches.add(batch);
                    }
                    startActivityForResult(new Intent(this, MultipleSelectionActivity.class)
                            .putExtra("extra_type", "TYPE_MULTI_ANNOUNCEMENT")
                            .putParcelableArrayListExtra("extra_selectable_items", batches)
                            .putParcelableArrayListExtra("extra_selected_items", pickedBatches), REQUEST_PICK_BATCHES);
                }, error -> {
                    hideLoading();
                    showError(error.getMessage());
                });
    }

    private void send() {
        String message = etMessage.getText().toString().trim();
        // The text is trimmed first, so whitespace alone counts as empty. Files with no text are
        // still allowed.
        if (TextUtils.isEmpty(message) && filePaths.isEmpty()) {
            showToast("Enter a message");
            return;
        }
        // A multi-batch announcement needs at least one batch, checked before anything is built or
        // sent.
        if ("TYPE_MULTI_ANNOUNCEMENT".equals(messageType) && pickedBatches.isEmpty()) {
            showToastRes(R.string.select_at_least_one_batch);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("description", message);
        Observable<BaseResponseModel> call;
        // An edit also needs the notice. Without it, the edit type falls through to the last
        // branch.
        if ("type_announcement_edit".equals(messageType) && notice != null) {
            body.addProperty("batchCode", getIntent().getStringExtra("PARAM_BATCH_CODE"));
            call = dataManager.updateNotice(notice.getId(), body);
        } else if ("TYPE_MULTI_ENQUIRY_SMS".equals(messageType)) {
            body.addProperty("type", "enquiry_sms");
            body.addProperty("enquiries", getIntent().getStringExtra("PARAM_ENQUIRY_JSON"));
            call = dataManager.sendEnquirySms(body);
        } else {
            // Any message that is neither flagged as an online course nor typed as a course
            // announcement goes to the service. This covers the multi-batch announcement as well
            // as the single-batch one.
            if (!getIntent().getBooleanExtra("PARAM_IS_ONLINE_COURSE", false)
                    && !"type_online_course_announcement".equals(messageType)) {
                Bundle send = new Bundle();
                send.putString(SendNoticeTask.PARAM_BATCH_CODE, getIntent().getStringExtra("PARAM_BATCH_CODE"));
                send.putString(SendNoticeTask.PARAM_MESSAGE, message);
                send.putStringArrayList(SendNoticeTask.PARAM_FILE_PATHS, filePaths);
                send.putBoolean(SendNoticeTask.PARAM_SEND_SMS, cbSendSms.isChecked());
                if ("TYPE_MULTI_ANNOUNCEMENT".equals(messageType)) {
                    send.putString(SendNoticeTask.PARAM_BATCHES_JSON, new Gson().toJson(pickedBatches));
                    // The picked batches travel to the service as a single JSON string, serialized
                    // with Gson.
                    send.putInt(SendNoticeTask.PARAM_BATCH_SELECTION_FOR, 1); // the batches are picked for an announcement
                }
                startService(new Intent(this, SendNewNoticeService.class).putExtra("param_bundle", send));
                // RESULT_OK here only means the message was handed to the service, which uploads
                // and posts it after this screen has closed.
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
            // A missing course id is sent as -1.
            body.addProperty("courseId", getIntent().getIntExtra("PARAM_COURSE_ID", -1));
            call = dataManager.sendNotice(body);
        }
        // The loading indicator covers only the direct server calls, because the service path has
        // already returned above.
        showLoading();
        call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    hideLoading();
                    // A response that reports failure shows its message and leaves the screen
                    // open, so the user can retry without losing the text.
                    if (!response.isSuccess()) {
                        showError(response.getMessage());
                        return;
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }, error -> {
                    hideLoading();
                    showError(error.getMessage());
                });
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
