/*
 * Hosts the edit flow for an existing test, with the steps shown as fragments inside one frame.
 * onCreate reads the batch, the test, the selected student lists and the practice-test extras from
 * the launching intent. populateTestDetails parses the stored times and opens the test-type step.
 * onTestSubmitted then chooses the timings step, the question-paper step, or a direct practice
 * update. Callbacks such as setDate, setStartTime and setTotalMarks collect values into public
 * fields, and saveTest or submitTest pass them to the injected presenter. onTestUpdated returns
 * result code 5022, with the test time, to the caller and closes the screen.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.stdy.R;

import app.analytics.AnalyticsTracker2;

import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DateUtils2;
import app.common.FileUtils;

import co.valmera.app.ui.base.ActivityComponent;
import app.main.core.ui.common.attachment.AttachmentUploadDialog;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import app.main.core.ui.tutor.createtest.practice.PracticeTestQuestionPaperFragment;
import app.ui.tutor.testdetails.update.UpdateTestPresenter;
import app.ui.tutor.testdetails.update.UpdateTestView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.inject.Inject;

public class UpdateTestActivity extends BaseActivity implements UpdateTestView, TestTimingsFragment.TestTimingsListener,
        TestTypeFragment.OnFragmentInteractionListener, PracticeTestQuestionPaperFragment.PracticeTestQuestionPaperListener {


    /**
     * Holds the most recent transaction; each show method begins and commits a new one.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * Date and time used by non-CMS tests; populateTestDetails points both fields at the same
     * Calendar object until setDate or setTime replaces one of them.
     */
    public Calendar dateCalendar;
    public Calendar timeCalendar;
    /**
     * Start, end and result times used only by online CLP_CMS tests.
     */
    public Calendar startTime;
    public Calendar endTime;
    public Calendar resultTime;
    public long numberOfAttempts;

    public BatchBaseModel batchModel;
    public TestBaseModel testModel;
    public int studentsInTest;

    @Inject
    public UpdateTestPresenter<UpdateTestView> presenter;

    // Practice Test
    public int isPracticeTestEditable = AppConstants.YesNo.YES.getValue();
    /**
     * Intent extra keys for the practice-test attachments, batch id and test id, read in onCreate.
     */
    public static String ATTACHMENT_URLS_KEY = "PARAM_PRACTICE_TEST_ATTACHMENT_URLS";
    public static String BATCH_ID_KEY = "PARAM_PRACTICE_TEST_BATCH_ID";
    public static String TEST_ID_KEY = "PARAM_PRACTICE_TEST_ID";
    /**
     * Attachments handed to the question paper fragment; an entry whose URL is blank still needs
     * uploading from its local path.
     */
    public ArrayList<Attachment> attachments;
    /**
     * Marks values are read from float extras and widened to double. partialMarks is never read
     * from the intent, so it stays 0.0 unless setDiscount is called.
     */
    public double correctMarks;
    public double incorrectMarks;
    public double partialMarks;
    public int totalQuestions;
    public int batchId;
    public int testId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two student id lists, and the count defaulting to -1, are read before validation. A
        // missing batch, test or either list shows an error toast and closes the activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        ArrayList<Integer> selectedStudentIds = getIntent().getIntegerArrayListExtra("param_selected_student_ids");
        ArrayList<Integer> unSelectedStudentIds = getIntent().getIntegerArrayListExtra("param_unselected_student_ids");
        studentsInTest = getIntent().getIntExtra("param_students_in_test", -1);
        if (getIntent() == null || getIntent().getParcelableExtra("param_batch_details") == null || getIntent().getParcelableExtra("param_test") == null
                || selectedStudentIds == null || unSelectedStudentIds == null) {
            showToastRes(R.string.error_updating_test_try_again);
            finish();
        } else {
            batchModel = getIntent().getParcelableExtra("param_batch_details");
            testModel = getIntent().getParcelableExtra("param_test");
            // Overrides the id lists carried inside the parcelled test with the separate extras,
            // so the presenter works from the lists passed by the caller.
            testModel.setUnselectedIds(unSelectedStudentIds);
            testModel.setSelectedIds(selectedStudentIds);
            numberOfAttempts = testModel.getNumberOfAttempts();

            // When the editable flag is absent it defaults to 1. The marks values default to -1.0
            // and the question count and ids to 0.
            isPracticeTestEditable = getIntent().getIntExtra("PARAM_IS_PRACTICE_TEST_EDITABLE", 1);
            attachments = getIntent().getParcelableArrayListExtra(ATTACHMENT_URLS_KEY);
            correctMarks = getIntent().getFloatExtra("PARAM_PRACTICE_TEST_COORECT_MARKS", -1.0f);
            incorrectMarks = getIntent().getFloatExtra("PARAM_PRACTICE_TEST_INCOORECT_MARKS", -1.0f);
            totalQuestions = getIntent().getIntExtra("PARAM_PRACTICE_TEST_TOTAL_QUES", 0);
            batchId = getIntent().getIntExtra(BATCH_ID_KEY, 0);
            testId = getIntent().getIntExtra(TEST_ID_KEY, 0);
            // initViews must run first, because it injects and attaches the presenter that the
            // later steps call.
            initViews();
            populateTestDetails();
        }

    }

    public final void showTestTypeFragment() {
        // The test-type step replaces the frame without a back-stack entry, so it is the base step
        // of the flow.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, TestTypeFragment.newInstance(testModel, null,
                batchModel, true, studentsInTest), TestTypeFragment.TAG);
        fragmentTransaction.commit();
    }

    public final void showTimingsFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The timings step is pushed onto the back stack. The trailing true is passed the same way
        // to all three step fragments in this activity.
        fragmentTransaction.replace(R.id.frame_layout, TestTimingsFragment.newInstance(batchModel, testModel,
                dateCalendar, timeCalendar, startTime, endTime, resultTime, true), TestTimingsFragment.TAG)
                .addToBackStack(TestTimingsFragment.TAG);
        fragmentTransaction.commit();
    }

    public final void initViews() {
        // Binds views and stores the unbinder, injects the presenter field, and then attaches this
        // activity as the presenter's view.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Back always closes the whole screen; it does not pop the fragment steps pushed onto the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBatchSelected(BatchBaseModel batch) {
        // do nothing
    }

    @Override
    public void onTestTypeChanged(int testType) {
        // do nothing
    }

    @Override
    public void onBatchListUpdated(ArrayList<BatchBaseModel> batchList) {

    }

    /**
     * Fills the time fields from the test's stored strings according to its type. A CLP_CMS online
     * test fills startTime, endTime and resultTime. Any other online test takes its date from the
     * end time, and an offline test takes its date from the start time. Other test types, such as
     * Practice, parse no times.
     */
    public final void populateTestDetails() {
        setupToolbar(getString(R.string.edit_test));

        if (testModel.getTestType() == AppConstants.TestType.Online.getValue()) {
            if (testModel.getOnlineTestType() == AppConstants.OnlineTestType.CLP_CMS.getValue()) {
                startTime = DateUtils2.parseCalendar(testModel.getStartTime(), getString(R.string.date_format_Z_gmt));
                endTime = DateUtils2.parseCalendar(testModel.getEndTime(), getString(R.string.date_format_Z_gmt));
                resultTime = DateUtils2.parseCalendar(testModel.getResultTime(), getString(R.string.date_format_Z_gmt));
            } else {
                dateCalendar = DateUtils2.parseCalendar(testModel.getEndTime(), getString(R.string.date_format_Z_gmt));
                timeCalendar = dateCalendar;
            }
        } else if (testModel.getTestType() == AppConstants.TestType.Offline.getValue()) {
            dateCalendar = DateUtils2.parseCalendar(testModel.getStartTime(), getString(R.string.date_format_Z_gmt));
            timeCalendar = dateCalendar;
        }

        // Runs after the parsing so that the step fragments can receive the parsed calendars.
        showTestTypeFragment();
    }

    /**
     * Called again at each step with a new title; every call re-registers the toolbar as the
     * action bar.
     */
    public final void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Forwards every result to the question paper fragment, when it is present, before checking
     * for the request started by openCmsWebView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PracticeTestQuestionPaperFragment practiceTestQuestionPaperFragment = (PracticeTestQuestionPaperFragment) getSupportFragmentManager().findFragmentByTag("PracticeTestQuestionPaperFragment");
        if (practiceTestQuestionPaperFragment != null) {
            practiceTestQuestionPaperFragment.onActivityResult(requestCode, resultCode, data);
        }
        // When the CMS web view, started with request 101, reports the listing-screen state, the
        // edit is treated as finished: the activity returns 5022 with an empty intent and closes.
        if (requestCode == 101 && data != null &&
                data.getStringExtra("PARAM_TEST_STATE").equals(AppConstants.TestScreenState.TEST_LISTING_SCREEN.getValue())) {
            setResult(5022, new Intent());
            finish();
        }
    }

    @Override
    public void setTotalMarks(double correctScore) {
        correctMarks = correctScore;
    }

    @Override
    public void setNegativeMarks(double negative) {
        incorrectMarks = negative;
    }

    @Override
    public void setDiscount(double partialMarks) {
        this.partialMarks = partialMarks;
    }

    @Override
    public void setQuestionCount(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    /**
     * Routes to the next step after the type step. A non-practice test goes to timings. A practice
     * test that is not editable is updated at once, with no attachments and the stored marks. An
     * editable practice test opens the question paper step.
     */
    @Override
    public void onTestSubmitted(TestBaseModel testModel) {
        this.testModel = testModel;
        if (testModel.getTestType() != AppConstants.TestType.Practice.getValue()) {
            setupToolbar(getString(R.string.edit_test_timings));
            showTimingsFragment();
        } else {
            if (isPracticeTestEditable == AppConstants.YesNo.NO.getValue()) {
                presenter.updatePracticeTest(null, testModel, correctMarks, incorrectMarks, partialMarks, totalQuestions, testModel.getBatchTestId(), testId, batchId);
            } else {
                showQuestionPaperFragment();
                setupToolbar(getString(R.string.upload_que_paper));
            }
        }

    }

    @Override
    public void openCmsWebView(String url) {
        startActivityForResult(new Intent(this, CMSWebviewActivity.class)
                .putExtra("PARAM_CMS_URL", url), 101);
    }

    @Override
    public void setResultCheck(int resultCheck) {
        testModel.setResultCheck(resultCheck);
    }

    @Override
    public void setDate(Calendar date) {
        this.dateCalendar = date;
    }

    @Override
    public void setTime(Calendar time) {
        this.timeCalendar = time;
    }

    @Override
    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setResultTime(Calendar resultTime) {
        this.resultTime = resultTime;
    }

    @Override
    public void setNumberOfAttempts(long numberOfAttempts) {
        this.numberOfAttempts = numberOfAttempts;
    }

    @Override
    public void setSendSms(boolean sendSms) {
        testModel.setSendSMS(sendSms);
    }

    /**
     * Stores the reminder choice as 1 or 0 on the test model.
     */
    @Override
    public void setRemindSms(boolean remindSms) {
        if (remindSms) {
            testModel.setResultSMS(1);
        } else {
            testModel.setResultSMS(0);
        }
    }

    /**
     * Builds the time strings the presenter needs and writes them into the test model before
     * calling updateTest.
     */
    @Override
    public void saveTest() {
        String startTime = null;
        String endTime;
        if (testModel.getTestType() == AppConstants.TestType.Online.getValue() &&
                testModel.getOnlineTestType() == AppConstants.OnlineTestType.CLP_CMS.getValue()) {
            // CLP_CMS tests format all three calendars into the test model. The result time is
            // kept only when result checking is YES and a result time exists; otherwise it is
            // cleared to null.
            testModel.setStartTime(DateUtils2.formatDate(this.startTime.getTime(), getString(R.string.valmera_date_format)));
            testModel.setEndTime(DateUtils2.formatDate(this.endTime.getTime(), getString(R.string.valmera_date_format)));
            if (testModel.getResultCheck() == AppConstants.YesNo.YES.getValue() && resultTime != null) {
                testModel.setResultTime(DateUtils2.formatDate(resultTime.getTime(), getString(R.string.valmera_date_format)));
            } else {
                testModel.setResultTime(null);
            }
            // The end and start strings are read back from the model after formatting, so the
            // presenter gets the same values the model holds.
            endTime = testModel.getEndTime();
            testModel.setNumberOfAttempts(numberOfAttempts);
            startTime = testModel.getStartTime();
        } else {
            // Copies only the hour and minute from timeCalendar into dateCalendar; seconds and
            // milliseconds stay as they were. When both fields still point to the same Calendar,
            // this copy changes nothing.
            dateCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
            dateCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));

            endTime = DateUtils2.formatDate(dateCalendar.getTime(), getString(R.string.valmera_date_format));

            // An online test stores the merged value as its end time, and every other type stores
            // it as its start time. startTime stays null on this path.
            if (testModel.getTestType() == AppConstants.TestType.Online.getValue()) {
                testModel.setEndTime(endTime);
            } else {
                testModel.setStartTime(endTime);
            }

        }
        presenter.updateTest(testModel, endTime, startTime);

    }

    @Override
    public void trackTestUpdate() {
        AnalyticsManager.getInstance().track(this);
        AppConstants.logEvent("Test Update");
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }


    public final void showQuestionPaperFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Passes the current attachments, marks and question count so the fragment opens with the
        // existing paper. The tag is the one onActivityResult and countFailedUploads use to find
        // this fragment.
        fragmentTransaction.replace(R.id.frame_layout, PracticeTestQuestionPaperFragment.newInstance(batchModel, testModel, true, isPracticeTestEditable, attachments, correctMarks, incorrectMarks, totalQuestions), "PracticeTestQuestionPaperFragment")
                .addToBackStack("PracticeTestQuestionPaperFragment");
        fragmentTransaction.commit();
    }

    /**
     * Attachments with a blank URL are uploaded first. The update is sent only when no upload
     * fails; if nothing is pending, it is sent at once. If any pending file fails the size check,
     * nothing is uploaded and a toast is shown.
     */
    @Override
    public void submitTest() {
        ArrayList<Attachment> uploadingList = new ArrayList<>();
        ArrayList<String> attachmentPath = getPendingAttachmentPaths();
        if (attachmentPath.size() > 0) {
            if (validateFiles(attachmentPath)) {
                // The total is captured so the completion callback can tell whether all files
                // failed. For example, 3 of 3 failed shows the all-failed text, while 1 of 3 shows
                // the count.
                int totalFilesToUpload = attachmentPath.size();
                AttachmentUploadDialog attachmentUploadDialog = new AttachmentUploadDialog(this, attachmentPath, presenter.getDataManager(), new AttachmentUploadDialog.AttachmentUploadListener() {
                    @Override
                    public void onUploadCancelled() {
                        showToastRes(R.string.attachment_upload_cancelled);
                    }

                    @Override
                    public void onUploadComplete(ArrayList<Attachment> uploadedAttachments) {
                        int i = countFailedUploads(uploadedAttachments);
                        if (i > 0) {
                            if (i == totalFilesToUpload) {
                                showUploadFailedDialog(i, true);
                            } else {
                                showUploadFailedDialog(i, false);
                            }
                        } else {
                            // Submits the activity's attachments field rather than the list
                            // returned by the dialog.
                            submitTest(attachments);
                        }
                    }
                });
                attachmentUploadDialog.show();
            } else {
                showToastRes(R.string.file_should_be_1kb_40mb);
            }
        } else {
            presenter.updatePracticeTest(attachments, testModel, correctMarks, incorrectMarks, partialMarks, totalQuestions, testModel.getBatchTestId(), testId, batchId);
        }
    }


    /**
     * Only offline tests log the edit analytics event before the result is returned.
     */
    @Override
    public void onTestUpdated(String testTime) {
        if (testModel.getTestType() == AppConstants.TestType.Offline.getValue()) {
            trackAnalyticsEvent("Offline test edit save", testModel);
        }

        Intent intent = new Intent();
        intent.putExtra("param_test_time", testTime);
        setResult(5022, intent);
        finish();
    }

    /**
     * Any exception while building or sending the event is logged to the crash logger instead of
     * thrown, so a tracking failure never stops the caller.
     */
    public final void trackAnalyticsEvent(String eventName, TestBaseModel testModel) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION", eventName);
            params.put("batchId", testModel.getBatchId());
            params.put("testName", testModel.getTestName());

            AnalyticsTracker2.trackEvent(params, this);

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Counts entries whose status equals the dialog's failed status. It also passes every entry,
     * failed or not, to the question paper fragment so the fragment shows each upload's state.
     */
    public final int countFailedUploads(ArrayList<Attachment> uploadedAttachments) {
        int failedAttachmentsCount = 0;
        for (Attachment attachment : uploadedAttachments) {
            if (attachment.getIsUploaded() == AttachmentUploadDialog.STATUS_FAILED) {
                failedAttachmentsCount++;
            }
            ((PracticeTestQuestionPaperFragment) getSupportFragmentManager().findFragmentByTag("PracticeTestQuestionPaperFragment")).updateAttachment(attachment);
        }
        return failedAttachmentsCount;
    }

    public final void showUploadFailedDialog(int failedAttachmentCount, boolean filesFailedForAllSelected) {

        // When every selected file failed, a fixed message is used; otherwise the count is
        // prefixed to the text. For example, 2 failures give "2" followed by the resource string.
        String failureDescText = filesFailedForAllSelected ? getString(R.string.selected_files_failed_to_upload) : failedAttachmentCount + getString(R.string.x_files_failed_to_upload);

        new ConfirmDialog(this, 3, R.drawable.ic_error, getString(R.string.failed_to_upload), failureDescText, getString(R.string.try_again_caps), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int id) {
                // Try again re-runs the upload for whatever is still pending; dismiss does
                // nothing.
                uploadAttachments();
            }

            @Override
            public void onNegativeClick(int id) {
            }
        }, true, getString(R.string.dismiss), true).show();
    }

    /**
     * Sends the practice test with the given attachments, the stored marks and question count, the
     * batch test id, and the ids from the intent.
     */
    public final void submitTest(ArrayList<Attachment> attachments) {
        presenter.updatePracticeTest(attachments, testModel, correctMarks, incorrectMarks, partialMarks, totalQuestions, testModel.getBatchTestId(), testId, batchId);
    }

    /**
     * Retry path. Unlike submitTest, it skips the size check and always reports failures as
     * partial. When nothing is pending, it submits directly.
     */
    public final void uploadAttachments() {
        ArrayList<String> attachmentPath0 = new ArrayList<>();
        attachmentPath0.addAll(getPendingAttachmentPaths());
        ArrayList<String> attachmentPath = getPendingAttachmentPaths();
        if (attachmentPath.size() > 0) {
            AttachmentUploadDialog attachmentUploadDialog = new AttachmentUploadDialog(this, attachmentPath, presenter.getDataManager(), new AttachmentUploadDialog.AttachmentUploadListener() {
                @Override
                public void onUploadCancelled() {
                    showToastRes(R.string.attachment_upload_cancelled);
                }

                @Override
                public void onUploadComplete(ArrayList<Attachment> uploadedAttachments) {
                    int failedAttachmentsCount = countFailedUploads(uploadedAttachments);
                    if (failedAttachmentsCount > 0) {
                        showUploadFailedDialog(failedAttachmentsCount, false);
                    } else {
                        submitTest(attachments);
                    }
                }
            });
            attachmentUploadDialog.show();
        } else {
            submitTest(attachments);
        }
    }

    /**
     * Returns an empty list when attachments is null, so callers can check the size without a null
     * check.
     */
    public final ArrayList<String> getPendingAttachmentPaths() {
        ArrayList<String> pendingPaths = new ArrayList<>();
        if (attachments != null) {
            pendingPaths.addAll(getLocalPathsToUpload(attachments));
        }
        return pendingPaths;
    }

    /**
     * Picks the local path of each attachment whose URL is empty after trimming. For example,
     * attachments with URLs "http…", " " and "" yield two paths.
     */
    public final ArrayList<String> getLocalPathsToUpload(ArrayList<Attachment> uploadingList) {
        ArrayList<String> pathsList = new ArrayList<>();
        for (Attachment attachment : uploadingList) {
            if (TextUtils.isEmpty(attachment.getUrl().trim())) {
                pathsList.add(attachment.getLocalPath());
            }
        }
        return pathsList;
    }

    /**
     * Paths whose file does not exist are skipped and count as valid. The loop stops at the first
     * file FileUtils rejects, and an empty list returns true.
     */
    public final Boolean validateFiles(ArrayList<String> attachmentPath) {
        Boolean isFileSizeValid = true;
        for (String path : attachmentPath) {
            File file = new File(path);
            if (file.exists()) {
                Boolean isValid = FileUtils.isFileSizeValid(file);
                if (!isValid) {
                    isFileSizeValid = false;
                    break;
                }
            }
        }
        return isFileSizeValid;
    }
}
