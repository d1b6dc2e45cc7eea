/*
 * Shows one of the tutor's batches. onCreate attaches the presenter and asks it for the batch by
 * code, and onBatchLoaded fills the header, sets the archived flag and builds the six tab
 * fragments once. Tab keys are kept in tabKeys in pager order, and positionOfTab searches them, so
 * the open-tab extra, host callbacks and result handling select tabs by key rather than by index.
 * A tab's data is loaded when its page is shown, unless the fragment reports its data as loaded.
 * Screens opened from here report back through onActivityResult, which reloads the batch, opens
 * further screens or passes RESULT_BATCH_CHANGED on to the caller.
 */
package co.valmera.app.ui.tutor.batchdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import app.common.AppConstants;
import app.ui.common.utils.adapter.BatchPagerAdapter;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.databinding.ActivityBatchDetailsBinding;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.batch.details.BatchDetailsPresenter;
import co.valmera.app.ui.batch.details.BatchDetailsView;
import co.valmera.app.ui.tutor.attendance.AttendanceActivity;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.stdy.R;

/**
 * The tutor's batch screen: loads the batch by its code (PARAM_BATCH_CODE) and shows its tabs
 * (overview, students, tests, homework, resources, announcements) in a pager, opening on the tab
 * named by param_open_tab (e.g. "TESTS") when given. It hosts the tab fragments, so it answers
 * their host callbacks. Archived batches are read-only: nothing can be posted or changed.
 */
public class BatchDetailsActivity extends BaseActivity implements BatchDetailsView,
        OverviewFragment.OverviewListener, StudentsFragment.FragmentInteractionListener,
        BatchDetailsTestsFragment.TestsHostListener, HomeworkFragment.HomeworkFragmentListener,
        ResourcesFragment.OnFragmentInteractionListener, AnnouncementHistoryFragment.FragmentListener {

    /**
     * The batch code key is also forwarded to the announcement preview, and PARAM_OPEN_TAB takes a
     * tab key, in any case.
     */
    public static final String PARAM_BATCH_CODE = "PARAM_BATCH_CODE";
    public static final String PARAM_OPEN_TAB = "param_open_tab";
    public static final String PARAM_THREE = "PARAM_THREE";
    /** Result telling the batch list that the batch changed (archived, edited), so it reloads. */
    public static final int RESULT_BATCH_CHANGED = 12322;
    /**
     * Request codes. onActivityResult checks REQUEST_SETTINGS and REQUEST_NOTICE, while its other
     * branches match on the result code alone.
     */
    private static final int REQUEST_SETTINGS = 12320;
    private static final int REQUEST_EDIT = 9432;
    private static final int REQUEST_NOTICE = 765;

    /**
     * Tab keys, in the order setupTabs adds them, so TAB_TESTS ends up at pager position 2.
     */
    public static final String TAB_OVERVIEW = "OVERVIEW";
    public static final String TAB_STUDENTS = "STUDENTS";
    public static final String TAB_TESTS = "TESTS";
    public static final String TAB_HOMEWORK = "HOMEWORK";
    public static final String TAB_RESOURCES = "RESOURCES";
    public static final String TAB_ANNOUNCEMENTS = "ANNOUNCEMENTS";

    @Inject
    public BatchDetailsPresenter<BatchDetailsView> presenter;

    private ActivityBatchDetailsBinding binding;
    private BatchPagerAdapter pagerAdapter;
    /**
     * Parallel to the pager adapter: index i holds the key of page i.
     */
    private final ArrayList<String> tabKeys = new ArrayList<>();
    private String batchCode;
    private String openTab;
    private BatchList batch;
    /**
     * Boxed, and may be set to null through setArchived. Readers compare it with
     * Boolean.TRUE.equals, so null counts as not archived.
     */
    private Boolean archived = false;

    public static Intent newIntent(android.content.Context context, String batchCode) {
        return new Intent(context, BatchDetailsActivity.class).putExtra(PARAM_BATCH_CODE, batchCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBatchDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getActivityComponent().inject(this);
        // Attached before the batch is requested, so the presenter's loaded callback has this view
        // to reach.
        presenter.onAttach(this);
        batchCode = getIntent().getStringExtra(PARAM_BATCH_CODE);
        openTab = getIntent().getStringExtra(PARAM_OPEN_TAB);
        binding.ivBack.setOnClickListener(v -> onBackPressed());
        binding.ivBatchMenu.setImageResource(android.R.drawable.ic_menu_manage);
        // The menu button opens the batch settings, but openFacultyList does nothing until the
        // batch has loaded.
        binding.ivBatchMenu.setOnClickListener(v -> openFacultyList());
        // The click listeners are set before this check. A null or empty code shows an error and
        // closes the screen without any request.
        if (TextUtils.isEmpty(batchCode)) {
            showErrorRes(R.string.error_in_displaying_batch);
            finish();
            return;
        }
        presenter.loadBatch(batchCode);
    }

    @Override
    public void onBatchLoaded(BatchList batchDetail) {
        batch = batchDetail;
        // Archived only when the server's archive value equals the YES constant; any other value
        // leaves the batch editable.
        archived = batchDetail.getIsArchive() == AppConstants.YesNo.YES.getValue();
        binding.tvBatchName.setText(batchDetail.getName());
        binding.tvSubjectName.setText(batchDetail.getSubjectName());
        binding.tvCourseName.setText(batchDetail.getCourseName());
        setupTabs();
    }

    /**
     * Co-owner rights: the batch owner has every right; anyone else gets empty settings, i.e. no
     * management permission beyond what the server grants per action.
     */
    private BatchCoownerSettings coownerSettings() {
        return batch.getOwnerId() == presenter.getCurrentUserId() ? BatchCoownerSettings.allRights() : new BatchCoownerSettings();
    }

    private void setupTabs() {
        // Tabs are built only once. A later onBatchLoaded, as after loadData, refreshes only the
        // header and the archived flag, and the fragments keep the batch and settings they were
        // created with.
        if (pagerAdapter != null) return;
        BatchCoownerSettings settings = coownerSettings();
        pagerAdapter = new BatchPagerAdapter(getSupportFragmentManager());
        addTab(TAB_OVERVIEW, getString(R.string.batch_tab_overview), OverviewFragment.newTutorInstance(batch, settings));
        addTab(TAB_STUDENTS, getString(R.string.batch_tab_students), BatchStudentFragment.newBatchInstance(
                batch.getShareMessage(), batchCode, batch.getId(), batch.getOwnerId(), false, settings));
        addTab(TAB_TESTS, getString(R.string.batch_tab_tests), BatchDetailsTestsFragment.newInstance(batch, settings));
        addTab(TAB_HOMEWORK, getString(R.string.batch_tab_homework), HomeworkFragment.newInstance(batchCode, batch.getId(), batch.getOwnerId(), settings));
        addTab(TAB_RESOURCES, getString(R.string.batch_tab_resources), ResourcesFragment.newInstance(batch, settings, false, 0));
        addTab(TAB_ANNOUNCEMENTS, getString(R.string.announcements), AnnouncementHistoryFragment.newBatchInstance(batchCode, batch.getOwnerId(), settings, batch.getName()));
        binding.viewPager.setAdapter(pagerAdapter);
        // All pages stay alive, so moving between tabs does not recreate fragments. Their data is
        // still loaded only when loadTab reaches them.
        binding.viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadTab(position);
            }
        });
        // The page listener fires only on a change, and opening on page 0 causes none, so the
        // starting page is loaded directly. For a later start page both paths may run, and the
        // isDataLoaded check in loadTab skips a fragment that already reports its data as loaded.
        int start = positionOfTab(openTab);
        binding.viewPager.setCurrentItem(start, false);
        loadTab(start);
    }

    private void addTab(String key, String title, Fragment fragment) {
        // A fragment restored after re-creation is reused instead of adding a second copy.
        Fragment restored = BatchPagerAdapter.findFragment(getSupportFragmentManager(), binding.viewPager.getId(), tabKeys.size());
        pagerAdapter.addFragment(restored != null ? restored : fragment, title);
        tabKeys.add(key);
    }

    /**
     * The pager position of a tab key ("TESTS"), case-insensitive; the overview for an unknown or
     * missing key.
     */
    public int positionOfTab(String key) {
        if (key == null) return 0;
        // Locale.US keeps the upper-casing independent of the device's locale. For example,
        // "tests" becomes "TESTS" at index 2, while "exams" is not found and falls back to 0.
        int index = tabKeys.indexOf(key.toUpperCase(Locale.US));
        return index >= 0 ? index : 0;
    }

    private void loadTab(int position) {
        Fragment fragment = pagerAdapter.getItem(position);
        // Only BaseFragment pages are loaded, and only while they report no loaded data.
        if (fragment instanceof BaseFragment && !((BaseFragment) fragment).isDataLoaded()) {
            ((BaseFragment) fragment).loadData();
        }
    }

    private void selectTab(String key) {
        // Before the tabs exist, selecting does nothing. Otherwise the animated switch triggers
        // onPageSelected, which loads the page.
        if (pagerAdapter != null) binding.viewPager.setCurrentItem(positionOfTab(key));
    }

    @Override
    public void onTabsOrderLoaded(BatchTabsOrderSettings batchTabsOrderSettings) {
    }

    @Override
    public void onDataRefreshed() {
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    // ---- tab hosts' callbacks ----

    @Override
    public boolean canPostAnnouncement() {
        // Both posting and the other tab actions depend only on the archived flag.
        return !Boolean.TRUE.equals(archived);
    }

    @Override
    public boolean canPerformActions() {
        return canPostAnnouncement();
    }

    @Override
    public void onResourcesReady() {
    }

    @Override
    public Boolean isArchived() {
        return archived;
    }

    @Override
    public void setArchived(Boolean isArchived) {
        // Any change, null included, sets RESULT_BATCH_CHANGED so the caller learns the batch
        // changed.
        archived = isArchived;
        setResult(RESULT_BATCH_CHANGED);
    }

    @Override
    public void loadData() {
        // Reloads with the current batchCode, which an edit result may have replaced.
        presenter.loadBatch(batchCode);
    }

    @Override
    public void updateBatchTimings(ArrayList<Day> list, boolean replaceAll) {
    }

    @Override
    public void openTimings() {
        // The edit permission comes from coownerSettings, so it depends on whether the current
        // user owns the batch.
        startActivity(new Intent(this, BatchTimingActivity.class)
                .putExtra(BatchTimingActivity.PARAM_BATCH_CODE, batchCode)
                .putExtra(BatchTimingActivity.PARAM_BATCH_ID, batch.getBatchId())
                .putExtra(BatchTimingActivity.PARAM_BATCH_OWNER_ID, batch.getOwnerId())
                .putExtra(BatchTimingActivity.PARAM_COURSE_ID, batch.getCourseId())
                .putExtra(BatchTimingActivity.PARAM_HAS_EDIT_PERM, coownerSettings().getBatchEditPermission()));
    }

    @Override
    public void openAnnouncements() {
        selectTab(TAB_ANNOUNCEMENTS);
    }

    @Override
    public void requestEdit(int editFrom, boolean isReset) {
        // OPEN_TIMING is true only when editFrom is 1231190. The settings path passes 12311, so it
        // is false there. The edit screen answers under REQUEST_EDIT.
        startActivityForResult(new Intent(this, UpdateBatchActivity.class).putExtra("param_batch_details", batch)
                .putExtra("OPEN_TIMING", editFrom == 1231190), REQUEST_EDIT);
    }

    /** The batch's faculties are managed in its settings (owner, co-owners and their rights). */
    @Override
    public void openFacultyList() {
        if (batch != null) {
            startActivityForResult(new Intent(this, BatchSettingsActivity.class).putExtra("param_batch_details", batch), REQUEST_SETTINGS);
        }
    }

    /** Today's attendance: of the batch's class today when it has one, else without a class. */
    @Override
    public void openAttendance() {
        Intent intent = new Intent(this, AttendanceActivity.class).putExtra("param_batch_details", batch)
                .putExtra("param_coowner_settings", coownerSettings())
                .putExtra("PARAM_DATE", new SimpleDateFormat(getString(R.string.date_format), Locale.US).format(new java.util.Date()))
                .putExtra("PARAM_NO_EVENT_ATTENDANCE", true);
        // Calendar counts Sunday as 1, so Sunday gives (1 + 5) % 7 + 1 = 7 and Monday gives (2 +
        // 5) % 7 + 1 = 1.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // the app's days: 1 = Monday
        // Null timings are treated as none. The first timing on today's day wins; if none matches,
        // the intent keeps the no-event flag as true.
        for (Timing timing : batch.getTimings() == null ? new ArrayList<Timing>() : batch.getTimings()) {
            if (timing.getDay() == today) {
                intent.putExtra("PARAM_NO_EVENT_ATTENDANCE", false).putExtra("PARAM_EVENT", timing);
                break;
            }
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branch order matters here. A 12311 from settings opens the edit screen, while a 12311
        // from any other request, such as that edit screen, reloads the batch. The codes 12321,
        // RESULT_BATCH_CHANGED and 12326 are handled whatever the request was.
        if (requestCode == REQUEST_SETTINGS && resultCode == 12311) {
            requestEdit(12311, false);
        } else if (resultCode == 12321) {
            openTimings();
        } else if (resultCode == RESULT_BATCH_CHANGED) {
            setResult(RESULT_BATCH_CHANGED);
            // Passes the change on to the caller and closes this screen.
            finish();
        } else if (resultCode == 12326) {
            // Marks the batch as changed, then opens CreateBatchActivity with it while this screen
            // stays open.
            setResult(RESULT_BATCH_CHANGED);
            startActivity(new Intent(this, CreateBatchActivity.class).putExtra("param_batch_details", batch));
        } else if (resultCode == 12311) {
            // An edited batch may carry a new code, which is taken before loadData so the reload
            // uses it. Without result data the old code stays, but the batch still reloads.
            BatchList edited = data == null ? null : data.getParcelableExtra("param_batch_details");
            if (edited != null) batchCode = edited.getBatchCode();
            setResult(RESULT_BATCH_CHANGED);
            loadData();
            if (data != null && data.getBooleanExtra("OPEN_TIMING", false)) openTimings();
        } else if (requestCode == REQUEST_NOTICE && (resultCode == 767 || resultCode == 768)) {
            ((AnnouncementHistoryFragment) pagerAdapter.getItem(positionOfTab(TAB_ANNOUNCEMENTS))).reloadNotices();
        }
    }

    @Override
    public void showStudents(boolean isRequested) {
        // Switches to the students page first, then sets its list type to requested students, but
        // only when that page is a BatchStudentFragment.
        selectTab(TAB_STUDENTS);
        if (isRequested) {
            Fragment students = pagerAdapter.getItem(positionOfTab(TAB_STUDENTS));
            if (students instanceof BatchStudentFragment) {
                ((BatchStudentFragment) students).setStudentsType(AppConstants.StudentsType.REQUESTED.getValue());
            }
        }
    }

    @Override
    public void onNoticeSelected(NoticeHistoryItem notice) {
        // Opened for a result under REQUEST_NOTICE, so that a 767 or 768 result reloads the
        // announcements tab's notices.
        startActivityForResult(new Intent(this, AnnouncementPreviewActivity.class).putExtra("param_notice_item", notice)
                .putExtra(PARAM_BATCH_CODE, batchCode)
                .putExtra("PARAM_BATCH_NAME", batch.getName())
                .putExtra("PARAM_BATCH_OWNER_ID", batch.getOwnerId())
                .putExtra("PARAM_BATCH_OWNER_PRO_STATUS", batch.getOwnerPremiumStatus())
                .putExtra("param_coowner_settings", coownerSettings()), REQUEST_NOTICE);
    }

    @Override
    public void onAddStudentsRequested() {
        selectTab(TAB_STUDENTS);
    }

    @Override
    public void updateStudentCount(int count) {
    }

    @Override
    public void setFabVisibility(boolean visibility) {
    }

    @Override
    public void onStudentsChanged() {
        // Any change to the students sets RESULT_BATCH_CHANGED, so the caller reloads.
        setResult(RESULT_BATCH_CHANGED);
    }

    @Override
    public void onScrollTopChanged(boolean isTop) {
    }

    @Override
    public boolean isTabVisible() {
        // True only while the homework page is current, and false before the tabs exist.
        return pagerAdapter != null && binding.viewPager.getCurrentItem() == positionOfTab(TAB_HOMEWORK);
    }
}
