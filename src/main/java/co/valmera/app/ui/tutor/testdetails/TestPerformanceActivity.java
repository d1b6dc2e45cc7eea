/*
 * Shows one test's results for a batch and lets the tutor edit or delete the test. onCreate reads
 * the test, batch, co-owner settings and ongoing flag from the intent, injects the presenter,
 * attaches this activity as its view and fetches stats by batch test id. When stats arrive,
 * onStatsLoaded places either a stats fragment or a marks-entry fragment in frame_layout. Those
 * fragments call back through the listener interfaces to save marks or refresh. The edit and
 * delete menu actions pass a premium check (canProceed) and a faculty check (hasFacultyAccess).
 * Edit then opens UpdateTestActivity for a result; delete confirms through a dialog and ends with
 * result code 4544.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import lib.app.core.ui.tutor.testdetails.TestDetailsPresenter;
import lib.app.core.ui.tutor.testdetails.TestDetailsView;
import app.common.DateUtils2;
import app.common.AppConstants;
import app.common.AnalyticsManager;
import app.common.CrashLogger;
import app.analytics.AnalyticsTracker2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * Acts as the presenter's view and as the callback target of both child fragments, so marks saves
 * and refreshes from either fragment reach the presenter through this class.
 */
public class TestPerformanceActivity extends BaseActivity implements TestDetailsView, TestStatsFragment.StatsActionListener, EditTestMarksFragment.EditMarksListener {

    @Inject
    public TestDetailsPresenter<TestDetailsView> presenter;

    public TestBaseModel testModel;
    /**
     * Null until onStatsLoaded stores the presenter's result; the menu actions, openEditTest and
     * getBatchStats all read it.
     */
    public BatchStats stats;
    public boolean isOngoing;
    /**
     * Overwritten by each showEditMarksFragment or showStatsFragment call, so it only ever holds
     * the latest transaction.
     */
    public androidx.fragment.app.FragmentTransaction transaction;
    /**
     * Built once in showDeleteDialog during setup and shown later from the delete menu item.
     */
    public ConfirmDialogFragment deleteDialog;
    public BatchBaseModel batchDetails;
    public BatchCoownerSettings coownerSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        // All four extras must be present. If any is missing, the screen shows an error and
        // finishes before injection, so no other method runs against an unset presenter or model.
        if (getIntent() != null && getIntent().getParcelableExtra("param_test") != null && getIntent().getParcelableExtra("param_batch_details") != null && getIntent().getParcelableExtra("param_coowner_settings") != null
                && getIntent().hasExtra("param_is_ongoing")) {
            testModel = getIntent().getParcelableExtra("param_test");
            batchDetails = getIntent().getParcelableExtra("param_batch_details");
            coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
            // The default of true is never used, because hasExtra was checked just above.
            isOngoing = getIntent().getBooleanExtra("param_is_ongoing", true);
            // Injection must come first, because initViewsAndData calls the presenter.
            initInjection();
            initViewsAndData();
        } else {
            showSnackbarMessageRes(R.string.error_showing_stats_exclamation_try_again);
            finish();
        }
    }

    public final void initInjection() {
        // Injects the fields, binds the views and attaches the view to the presenter, in that
        // order, so the presenter exists before it is attached.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.test_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initViewsAndData() {
        setupToolbar();
        // Only builds the confirmation dialog; it is shown later from the delete menu item.
        showDeleteDialog();
        presenter.fetchTestStats(testModel.getBatchTestId());
        // The boolean result is ignored here. The call is made for its side effect of showing the
        // upgrade sheet or the expiry toast when the owner's premium has lapsed.
        canProceed();
    }

    @Override
    public void onStatsRefreshed() {
        presenter.fetchTestStats(testModel.getBatchTestId());
    }

    @Override
    public void onMarksUploaded(boolean isSmsChecked) {
        if (testModel.getTestType() == AppConstants.TestType.Offline.getValue())
            trackTestEvent("Offline test marks upload", testModel);
        if (isSmsChecked) {
            AppConstants.trackEvent("Upload marks SMS");
            AppConstants.trackUserEvent(this, "Upload marks SMS");
        } else {
            AppConstants.trackEvent("Upload marks NON SMS");
            AppConstants.trackUserEvent(this, "Upload marks NON SMS");
        }
        showSnackbarMessageRes(R.string.marks_uploaded_successfully_exclamation);
        presenter.fetchTestStats(testModel.getBatchTestId());
    }

    @Override
    public void onStatsError() {
        showSnackbarMessageRes(R.string.error_fetching_stats_try_again);
        finish();
    }

    /**
     * Converts the time from the app's date format to the GMT format. Offline tests store it as
     * the start time; every other type stores it as the end time.
     */
    public final void updateTestTime(String startTime) {
        String newStartTime = DateUtils2.formatDate
                (startTime, getString(R.string.valmera_date_format), getString(R.string.date_format_Z_gmt));
        if (testModel.getTestType() == AppConstants.TestType.Offline.getValue())
            testModel.setStartTime(newStartTime);
        else testModel.setEndTime(newStartTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1016 matches the request code used in openEditTest, and 5022 is the result code this
        // branch handles. The model's time is updated and the screen then closes.
        if (requestCode == 1016 && resultCode == 5022) {
            String startTime = data.getStringExtra("param_test_time");
            updateTestTime(startTime);
            finish();
        }
    }

    @Override
    public void onTestDeleted() {
        if (testModel.getTestType() == AppConstants.TestType.Offline.getValue())
            trackTestEvent("Offline test delete", testModel);
        // The confirm handler already dismisses the dialog; this call covers the path where
        // deletion completes.
        deleteDialog.dismiss();
        showSnackbarMessageRes(R.string.test_deletion_successful_exclamation);
        setResultAndFinish();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public BatchStats getBatchStats() {
        return stats;
    }

    /**
     * Opens marks entry with the stats already loaded, so it depends on onStatsLoaded having run.
     */
    @Override
    public void openEditMarks() {
        showEditMarksFragment(stats);
    }

    @Override
    public void trackUploadOfflineMarksScreen() {
        AnalyticsManager.getInstance().trackScreen(this);
        AppConstants.trackEvent("Upload Offline Test Marks");
    }

    @Override
    public void trackEditOfflineMarksScreen() {
        AnalyticsManager.getInstance().trackScreen(this);
        AppConstants.trackEvent("Edit Offline Test Marks");
    }

    @Override
    public void onRefreshRequested() {
        presenter.fetchTestStats(testModel.getBatchTestId());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Edit and delete are always inflated; their permission checks happen when an item is
        // tapped.
        getMenuInflater().inflate(R.menu.menu_edit_delete, menu);
        return true;
    }

    /**
     * Re-checks faculty access itself, because the edit menu item only checks canProceed.
     */
    public final void openEditTest() {
        if (hasFacultyAccess()) {
            if (testModel.getTestType() == AppConstants.TestType.Offline.getValue())
                trackTestEvent("Offline test edit click", testModel);
            // Writes the current student selection from stats into the model before the model is
            // sent as an extra, so the update screen receives it.
            copySelectionToModel(stats, testModel);
            Intent intent = new Intent(this, UpdateTestActivity.class);
            intent.putExtra("param_batch_details", batchDetails);
            intent.putExtra("PARAM_IS_PRACTICE_TEST_EDITABLE", stats.getIsEditable());
            intent.putExtra("param_test", testModel);
            intent.putExtra("param_students_in_test", stats.getTotalStudents());
            intent.putIntegerArrayListExtra("param_selected_student_ids", stats.getSelectedStudentsIds());
            intent.putIntegerArrayListExtra("param_unselected_student_ids", stats.getUnselectedStudentsIds());
            // The practice-test extras (question count, positive and negative marks, batch and
            // test ids) are added only when both test details and marks are non-null. Attachment
            // URLs are added only when they are non-null as well.
            if (stats.getTestDetails() != null) {
                if (stats.getTestDetails().getMarks() != null) {
                    intent.putExtra("PARAM_PRACTICE_TEST_TOTAL_QUES", stats.getTestDetails().getNumberOfQuestions());
                    intent.putExtra("PARAM_PRACTICE_TEST_COORECT_MARKS", stats.getTestDetails().getMarks().getPositive());
                    intent.putExtra("PARAM_PRACTICE_TEST_INCOORECT_MARKS", stats.getTestDetails().getMarks().getNegative());
                    intent.putExtra(UpdateTestActivity.BATCH_ID_KEY, stats.getTestDetails().getBatchId());
                    intent.putExtra(UpdateTestActivity.TEST_ID_KEY, stats.getTestDetails().getTestId());
                    if (stats.getTestDetails().getPracticeTestUrls() != null)
                        intent.putParcelableArrayListExtra(UpdateTestActivity.ATTACHMENT_URLS_KEY, stats.getTestDetails().getPracticeTestUrls());
                }
            }
            startActivityForResult(intent, 1016);
        } else {
            showErrorRes(R.string.faculty_access_error);
        }
    }

    public final void copySelectionToModel(BatchStats stats, TestBaseModel testModel) {
        testModel.setIsAllSelected(stats.getIsAllSelected());
        testModel.setSelectedIds(stats.getSelectedStudentsIds());
        testModel.setUnselectedIds(stats.getUnselectedStudentsIds());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch returns true once it has handled its item, even when a check blocks the
        // action. Anything else is passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_edit) {
            if (canProceed()) {
                // For practice tests, an editable flag equal to YES logs the edit click as a DPP
                // edit. Any other value logs it as an after-DPP edit.
                if (testModel.getTestType() == AppConstants.TestType.Practice.getValue()) {
                    if (stats.getIsEditable() == AppConstants.YesNo.YES.getValue())
                        trackTestEvent("DPP edit click", testModel);
                    else
                        trackTestEvent("After DPP edit click", testModel);
                }
                openEditTest();
            }
            return true;
        } else if (item.getItemId() == R.id.option_delete) {
            if (canProceed()) {
                // Delete has no separate access check downstream, so the faculty check happens
                // here, before the dialog opens.
                if (hasFacultyAccess()) {
                    if (testModel.getTestType() == AppConstants.TestType.Offline.getValue()) {
                        trackTestEvent("Offline test delete click", testModel);
                        AppConstants.trackUserEvent(this, "Offline test delete");
                    }
                    if (testModel.getTestType() == AppConstants.TestType.Practice.getValue())
                        trackTestEvent("DPP delete click", testModel);
                    deleteDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
                } else {
                    showErrorRes(R.string.faculty_access_error);
                }
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void saveMarks(int testId, int batchId, ArrayList<StudentMarks> studentList, boolean notifyStudent, HashSet<Integer> updateStudentList) {
        if (testModel.getTestType() == AppConstants.TestType.Offline.getValue())
            trackTestEvent("Offline test edit upload marks", testModel);
        presenter.updateStudentMarks(testId, batchId, studentList, notifyStudent, updateStudentList);
    }

    @Override
    public void saveSectionMarks(int testId, ArrayList<TestSections> testSections, int batchId) {
        if (testModel.getTestType() == AppConstants.TestType.Offline.getValue())
            trackTestEvent("Offline test marks upload", testModel);
        presenter.uploadSectionMarks(testId, testSections, batchId);
    }

    @Override
    public boolean canProceed() {
        // Blocks the action only when the presenter requires a premium check and the owner's
        // premium status equals NO. For example, the owner sees the upgrade sheet, while a
        // co-owner gets the expiry toast; both cases return false.
        if (presenter.isPremiumCheckRequired() && batchDetails.getOwnerPremiumStatus() == AppConstants.YesNo.NO.getValue()) {
            if (presenter.isCurrentUser(batchDetails.getOwnerId())) {
                new UpgradeProTutorFragment().show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
            } else {
                showToastRes(R.string.premium_expired_purchase_again);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean hasFacultyAccess() {
        // The current user qualifies as the batch owner, or through co-owner settings whose test
        // permission equals YES.
        return presenter.isCurrentUser(batchDetails.getOwnerId()) || coownerSettings.getTestPermission() == AppConstants.YesNo.YES.getValue();
    }

    @Override
    public void onStatsLoaded(BatchStats stats) {
        this.stats = stats;
        if (testModel.getTestType() == AppConstants.TestType.Online.getValue() || testModel.getTestType() == AppConstants.TestType.Practice.getValue()) {
            if (this.stats.getAppearedStudents() > 0) showStatsFragment(this.stats, true);
            else showStatsFragment(null, false);
        } else {
            if (this.stats.getAppearedStudents() > 0)
                showStatsFragment(this.stats, false);
            else showEditMarksFragment(this.stats);
        }
    }

    public final void showEditMarksFragment(BatchStats stats) {
        transaction = getSupportFragmentManager().beginTransaction();
        EditTestMarksFragment fragment = EditTestMarksFragment.newInstance(testModel, stats);
        // Replaces whatever fragment is in frame_layout and adds it to the back stack.
        // commitAllowingStateLoss still commits if the activity state has already been saved, so
        // the change may be lost on restore.
        transaction.replace(R.id.frame_layout, fragment, EditTestMarksFragment.TAG).addToBackStack(EditTestMarksFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    public final void showStatsFragment(BatchStats stats, boolean isOnline) {
        transaction = getSupportFragmentManager().beginTransaction();
        // Creates the fragment with null stats, the test model and the online flag.
        TestStatsFragment fragment = TestStatsFragment.newInstance(null, testModel, isOnline);
        transaction.replace(R.id.frame_layout, fragment, TestStatsFragment.TAG).addToBackStack(TestStatsFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    public final void showDeleteDialog() {
        deleteDialog = ConfirmDialogFragment.newInstance
                (getString(R.string.cancel), getString(R.string.delete_test),
                        getString(R.string.are_you_sure_you_want_to_delete_this_test), null);
        deleteDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                // A practice test logs an analytics event before the presenter is asked to delete
                // it by batch test id and batch code. The dialog is closed right after the request
                // is made.
                if (testModel.getTestType() == AppConstants.TestType.Practice.getValue())
                    trackTestEvent("DPP delete confirm", testModel);
                presenter.deleteTest(testModel.getBatchTestId(), testModel.getBatchCode());
                deleteDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                if (testModel.getTestType() == AppConstants.TestType.Practice.getValue())
                    trackTestEvent("DPP delete cancel", testModel);
                deleteDialog.dismiss();
            }
        });
    }

    @Override
    public void trackDeleteScreen() {
        AnalyticsManager.getInstance().trackScreen(this);
        AppConstants.trackEvent("Test Delete");
    }

    public final void setResultAndFinish() {
        // Signals deletion to the launching screen with result code 4544 and an empty intent, then
        // closes.
        setResult(4544, new Intent());
        finish();
    }

    public final void trackTestEvent(String event, TestBaseModel testModel) {
        // Sends the action name, batch id and test name as one event. Any exception is caught and
        // logged, so an analytics failure never interrupts the user action that triggered it.
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", event);
            props.put("batchId", testModel.getBatchId());
            props.put("testName", testModel.getTestName());
            AnalyticsTracker2.trackEvent(props, this);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
