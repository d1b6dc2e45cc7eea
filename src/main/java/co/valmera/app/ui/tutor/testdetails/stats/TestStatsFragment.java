/*
 * Shows a tutor one batch test's results: a header with the test name, tutor and timing, then
 * counts, averages, a grade pie chart and a paged list of student marks. newInstance packs the
 * test, stats and online flag into arguments, and setUp reads them back. When the argument stats
 * are missing or show no appeared students, setUp asks the host activity through
 * StatsActionListener instead. The injected presenter formats times and fetches pages of marks,
 * which come back through onStudentsLoaded into the adapter. The listener exists only between
 * onAttach and onDetach, so setUp and the click handlers must run while the fragment is attached.
 */
package co.valmera.app.ui.tutor.testdetails.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.data.model.tests.stats.TestGrades;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.leaderboard.LeaderBoardActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.tutor.testdetails.StudentMarkAdapter;
import co.valmera.stdy.R;

import com.github.mikephil.charting.charts.PieChart;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.analytics.AnalyticsTracker2;
import co.valmera.app.ui.base.BaseFragment;
import shared.app.core.ui.common.chart.GradeChartHelper;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.app.ui.tests.sections.SectionsAdapter;
import app.mobile.core.ui.tutor.tests.stats.TestStatsPresenter;
import app.mobile.core.ui.tutor.tests.stats.TestStatsView;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DateUtils2;
import app.common.ImageUtils;

import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

public class TestStatsFragment extends BaseFragment implements TestStatsView,
        StudentMarkAdapter.StudentClickListener, SectionsAdapter.SectionClickListener {
    public static final String TAG = TestStatsFragment.class.getSimpleName();

    @BindView(R.id.chart_batch_test_stats)
    public PieChart chart_batch_test_stats;
    @BindView(R.id.rv_students_marks)
    public RecyclerView rv_students_marks;
    @BindView(R.id.tv_test_name)
    public TextView tv_test_name;
    @BindView(R.id.tv_assignee_name)
    public TextView tv_assignee_name;
    @BindView(R.id.tv_test_time)
    public TextView tv_test_time;
    @BindView(R.id.tv_test_date)
    public TextView tv_test_date;
    @BindView(R.id.ll_online_label)
    public LinearLayout ll_online_label;
    @BindView(R.id.ll_offline_label)
    public LinearLayout ll_offline_label;
    @BindView(R.id.ll_practice_label)
    public LinearLayout ll_practice_label;
    @BindView(R.id.common_layout_footer)
    public View common_layout_footer;
    @BindView(R.id.tv_no_stats)
    public TextView tv_no_stats;
    @BindView(R.id.b_edit_marks)
    public Button b_edit_marks;
    @BindView(R.id.b_show_leaderBoard)
    public Button b_show_leaderBoard;
    @BindView(R.id.tv_avg_grade)
    public TextView tv_avg_grade;
    @BindView(R.id.tv_total_marks)
    public TextView tv_total_marks;
    @BindView(R.id.tv_avg_marks)
    public TextView tv_avg_marks;
    @BindView(R.id.tv_avg_time_taken)
    public TextView tv_avg_time_taken;
    @BindView(R.id.tv_avg_time_taken_label)
    public TextView tv_avg_time_taken_label;
    @BindView(R.id.tv_mins)
    public TextView tv_mins;
    @BindView(R.id.tv_total_students)
    public TextView tv_total_students;
    @BindView(R.id.tv_appeared_students)
    public TextView tv_appeared_students;
    @BindView(R.id.ll_stats)
    public LinearLayout ll_stats;
    @BindView(R.id.ll_header)
    public LinearLayout llHeader;
    @BindView(R.id.rl_online_data)
    public RelativeLayout rl_online_data;
    @BindView(R.id.ll_students)
    public View ll_students;
    @BindView(R.id.ll_score)
    public View ll_score;
    /**
     * Set only by the activity component in bindViews, so it is null until the view has been
     * created.
     */
    @Inject
    public TestStatsPresenter<TestStatsView> presenter;

    /**
     * Created only by setupStudentList, which runs only when stats with appeared students exist,
     * so it stays null on the no-stats screen.
     */
    public StudentMarkAdapter studentMarkAdapter;
    public TestBaseModel testModel;
    /**
     * Starts as the argument value and may be replaced by the listener's copy in setUp; every
     * populate and setup method reads this field.
     */
    public BatchStats batchStats;
    /**
     * Comes from the argument, not from testModel's type. It decides time versus max-marks
     * display, edit-button visibility and the leaderboard scope.
     */
    public boolean isOnlineTest;
    /**
     * Assigned in onAttach and cleared in onDetach.
     */
    public StatsActionListener listener;

    @Override
    public void onTestLinkReceived(TestLinkModel.TestLink testLink, TestBaseModel testItem) {

    }

    @Override
    public BaseActivity provideBaseActivity() {
        return getBaseActivity();
    }

    /**
     * The keys written here must match the ones setUp reads; the stats may be null, which sends
     * setUp to the listener's fallback.
     */
    public static TestStatsFragment newInstance(BatchStats batchStats, TestBaseModel testModel, boolean isOnlineTest) {
        Bundle args = new Bundle();
        TestStatsFragment fragment = new TestStatsFragment();
        args.putParcelable("param_test", testModel);
        args.putParcelable("PARAM_TEST_STATS", batchStats);
        args.putBoolean("param_is_online_test", isOnlineTest);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stats are shown only when appeared students is above zero. For example, if the argument
     * stats report 0 appeared, the listener's stats are tried. If those are null or also report 0,
     * the no-stats message replaces the stats, header, edit and leaderboard views.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setUp(View view) {
        testModel = getArguments().getParcelable("param_test");
        batchStats = getArguments().getParcelable("PARAM_TEST_STATS");
        isOnlineTest = getArguments().getBoolean("param_is_online_test");
        // Runs before the stats check, so the header views are filled even when the no-stats
        // branch hides llHeader.
        setupTestHeader();
        if (batchStats != null && batchStats.getAppearedStudents() > 0) {
            // All three methods read the batchStats field, so it must hold a usable value before
            // this point.
            populateStats();
            setupGradeChart();
            setupStudentList();
            ll_stats.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.VISIBLE);
            tv_no_stats.setVisibility(View.GONE);
            b_edit_marks.setVisibility(View.VISIBLE);

            // rl_online_data is shown in both branches; only the edit-marks button differs, hidden
            // for online tests and labelled for the others.
            if (isOnlineTest) {
                b_edit_marks.setVisibility(View.GONE);
                rl_online_data.setVisibility(View.VISIBLE);
            } else {
                rl_online_data.setVisibility(View.VISIBLE);
                b_edit_marks.setText(R.string.edit_marks);
            }
        } else {
            // Requires the fragment to be attached, because listener is set only in onAttach.
            batchStats = listener.getBatchStats();
            if (batchStats != null && batchStats.getAppearedStudents() > 0) {
                populateStats();
                setupGradeChart();
                setupStudentList();
                ll_stats.setVisibility(View.VISIBLE);
                llHeader.setVisibility(View.VISIBLE);
                tv_no_stats.setVisibility(View.GONE);
                b_edit_marks.setVisibility(View.VISIBLE);

                if (isOnlineTest) {
                    b_edit_marks.setVisibility(View.GONE);
                    rl_online_data.setVisibility(View.VISIBLE);
                } else {
                    rl_online_data.setVisibility(View.VISIBLE);
                    b_edit_marks.setText(R.string.edit_marks);
                }

            } else {
                ll_stats.setVisibility(View.GONE);
                llHeader.setVisibility(View.GONE);
                b_edit_marks.setVisibility(View.GONE);
                tv_no_stats.setVisibility(View.VISIBLE);
                b_show_leaderBoard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * At most one type label is visible, and none when the type matches none of the three. The
     * time line has three forms. CLP_CMS online or practice tests show "start - end", or only the
     * start when the end is missing. Other online or practice tests show the end time. Any other
     * type shows the start time. When the needed time is null, the text is left as it is.
     */
    public final void setupTestHeader() {
        tv_test_name.setText(testModel.getTestName());
        tv_assignee_name.setText(getString(R.string.by_person, testModel.getTutorName()));
        tv_test_date.setVisibility(View.GONE);
        ll_online_label.setVisibility(ViewUtils.toVisibility(testModel.getTestType() == AppConstants.TestType.Online.getValue()));
        ll_offline_label.setVisibility(ViewUtils.toVisibility(testModel.getTestType() == AppConstants.TestType.Offline.getValue()));
        ll_practice_label.setVisibility(ViewUtils.toVisibility(testModel.getTestType() == AppConstants.TestType.Practice.getValue()));
        if (testModel.getTestType() == AppConstants.TestType.Online.getValue() || testModel.getTestType() == AppConstants.TestType.Practice.getValue()) {

            if (testModel.getOnlineTestType() == AppConstants.OnlineTestType.CLP_CMS.getValue()) {
                if (testModel.getStartTime() != null && testModel.getEndTime() != null) {
                    // Locale.ENGLISH fixes only the join pattern; the parts come already formatted
                    // from the presenter.
                    tv_test_time.setText(String.format(Locale.ENGLISH, "%s - %s",
                            presenter.formatDateTime(testModel.getStartTime()),presenter.formatDateTime(testModel.getEndTime())));
                } else if (testModel.getStartTime() != null && testModel.getEndTime() == null) {
                    tv_test_time.setText(String.format(Locale.ENGLISH, "%s",
                            presenter.formatDateTime(testModel.getStartTime())));
                }
            } else {
                if (testModel.getEndTime() != null) {
                    tv_test_time.setText(getString(R.string.label_ends_at_xs,presenter.formatTime(testModel.getEndTime())));
                }
            }

        } else {
            if (testModel.getStartTime() != null) {
                tv_test_time.setText(getString(R.string.label_starts_at_xs, presenter.formatTime(testModel.getStartTime())));
            }
        }
        common_layout_footer.setVisibility(View.GONE);
    }

    /**
     * Online tests show average time taken in whole minutes, or in seconds when the minute count
     * is 0. Offline tests reuse that slot for max marks and hide the unit label.
     */
    public final void populateStats() {
        tv_appeared_students.setText(String.valueOf(batchStats.getAppearedStudents()));
        // Combined with the appeared count beside it, this reads as, for example, "25" and " /30".
        tv_total_students.setText(" /" + String.valueOf(batchStats.getTotalStudents()));

        if (isOnlineTest) {
            tv_mins.setVisibility(View.VISIBLE);
            tv_avg_time_taken_label.setText(R.string.avg_time_taken);
            if (DateUtils2.getMinutes(batchStats.getAvgTimeTaken()) > 0) {
                tv_avg_time_taken.setText(String.valueOf(DateUtils2.getMinutes(batchStats.getAvgTimeTaken())));
                tv_mins.setText(R.string.mins);
            } else {
                tv_avg_time_taken.setText(String.valueOf(DateUtils2.getSeconds(batchStats.getAvgTimeTaken())));
                tv_mins.setText(R.string.sec);
            }
        } else {
            tv_mins.setVisibility(View.GONE);
            tv_avg_time_taken_label.setText(R.string.max_marks);
            // Locale.US keeps a decimal point on every device locale, so 7.5 shows as "7.50".
            tv_avg_time_taken.setText(String.format(Locale.US,"%.2f", batchStats.getMaxMarks()));
        }

        tv_avg_marks.setText(String.format(Locale.US,"%.2f", batchStats.getAvgMarks()));
        // The leading " /" pairs this with the average, for example "31.20" and " /40.00".
        tv_total_marks.setText(String.format(Locale.US," /%.2f",batchStats.getMaxMarks()));
        tv_avg_grade.setText(batchStats.getAvgGrade());
    }

    /**
     * The leaderboard button appears only if some student on this first page has a non-zero rank;
     * the loop stops at the first one.
     */
    public final void setupStudentList() {
        b_show_leaderBoard.setVisibility(View.GONE);
        for (StudentMarks student : batchStats.getStudents()) {
            if (student.getRank() != 0) {
                b_show_leaderBoard.setVisibility(View.VISIBLE);
                break;
            }
        }
        studentMarkAdapter = new StudentMarkAdapter(getActivity(), batchStats.getStudents(), batchStats.getMaxMarks(), this,
                false, batchStats.getIsSectionsEnabled() == AppConstants.YesNo.YES.getValue());
        // Uses testModel's type rather than isOnlineTest, so the two can disagree if the arguments
        // differ.
        studentMarkAdapter.setOnlineTest(testModel.getTestType() == AppConstants.TestType.Online.getValue());
        rv_students_marks.setHasFixedSize(true);
        rv_students_marks.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_students_marks.setAdapter(studentMarkAdapter);

        // Requests marks with true here; later requests from the scroll listener pass false. The
        // results arrive in onStudentsLoaded.
        presenter.fetchStudentMarks(true, testModel.getBatchTestId());

        rv_students_marks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                try {
                    // load the next page once the last item is visible
                    int lastItem = layoutManager.findLastVisibleItemPosition() + 1;
                    if (lastItem == recyclerView.getAdapter().getItemCount() && !presenter.isLoading() && presenter.hasMoreItems()) {
                        presenter.fetchStudentMarks(false, testModel.getBatchTestId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onStudentClicked(StudentMarks student, final boolean isTestEnded) {
        // isTestEnded comes from the adapter and decides the bottom sheet's button.
        showStudentBottomSheet(student, isTestEnded);
    }

    /**
     * The parameter shadows the field, which is left unchanged, so header figures and the
     * leaderboard button reflect only the first stats. An empty page adds nothing.
     */
    @Override
    public void onStudentsLoaded(BatchStats batchStats, boolean isTestEnded) {
        if (!batchStats.getStudents().isEmpty()) {
            studentMarkAdapter.addItems(batchStats.getStudents(), isTestEnded);
        }
    }

    /**
     * With null grades the chart is left as laid out. Otherwise the grade values and names from
     * TestGrades are drawn as a pie chart.
     */
    public final void setupGradeChart() {
        if (batchStats.getGrades() == null) {
            return;
        }
        GradeChartHelper chartHelper = new GradeChartHelper();
        chartHelper.setupPieChart(chart_batch_test_stats, TestGrades.getGradeValues(batchStats.getGrades()), TestGrades.getGradeNames());
    }

    /**
     * Nothing happens when canProceed is false. When it is true, faculty access is checked next,
     * and a toast shows if access is missing.
     */
    @OnClick(R.id.b_edit_marks)
    public void onEditMarksClicked() {
        if (listener.canProceed()) {
            if (listener.hasFacultyAccess()) {
                listener.openEditMarks();
            } else {
                showToastRes(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Online tests open the leaderboard with TYPE_BOTH, others with TYPE_BATCH_ONLY. batchStats
     * must have test details for the test id. The generic leaderboard event is logged after either
     * path.
     */
    @OnClick(R.id.b_show_leaderBoard)
    public void onViewLeaderClicked() {
        if (isOnlineTest) {
            logEvent("Online test leaderboard click", testModel);
            startActivity(new Intent(getActivity(), LeaderBoardActivity.class).putExtra("PARAM_BATCH_TEST_ID", testModel.getBatchTestId())
                    .putExtra("PARAM_TEST_ID", batchStats.getTestDetails().getTestId()).putExtra("PARAM_TYPE", "TYPE_BOTH"));
        } else {
            if(testModel.getTestType() == AppConstants.TestType.Practice.getValue()){
              logEvent("DPP leaderboard clicked",testModel);
            } else{
              logEvent("Offline test leaderboard click",testModel);
            }
            startActivity(new Intent(getActivity(), LeaderBoardActivity.class).putExtra("PARAM_BATCH_TEST_ID", testModel.getBatchTestId())
                    .putExtra("PARAM_TEST_ID", batchStats.getTestDetails().getTestId()).putExtra("PARAM_TYPE", "TYPE_BATCH_ONLY"));
        }

        logLeaderboardEvent("Test leaderboard click");
    }


    /**
     * The host activity must implement StatsActionListener; any other host throws here, before
     * setUp can use the listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StatsActionListener) {
            listener = (StatsActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_test_stats, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Order matters: ButterKnife fills the view fields, injection then sets presenter, and only
     * then can presenter.onAttach be called. The Unbinder is handed to the base class.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment whose view was never created, so injection never ran.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, setUp and edit-marks clicks would dereference a null listener.
        listener = null;
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onStudentStatsLoaded(StudentTestStatsv2 studentTestStats) {

    }

    @Override
    public void onStatsFetchFailed() {
        showErrorRes(R.string.error_fetching_stats_try_again);
    }

    /**
     * Tapping the header sorts by name; it does nothing before setupStudentList has created the
     * adapter.
     */
    @OnClick(R.id.ll_students)
    public void onNamesSortClicked() {
        if (studentMarkAdapter != null) {
            studentMarkAdapter.sortByNames();
        }
    }

    /**
     * Sorts by marks, with the same null guard as the name sort.
     */
    @OnClick(R.id.ll_score)
    public void onMarksSortClicked() {
        if (studentMarkAdapter != null) {
            studentMarkAdapter.sortByMarks();
        }
    }

    /**
     * Contract for the host activity: it gates editing and access, opens the edit screen, and
     * supplies fallback stats.
     */
    public interface StatsActionListener {
        boolean canProceed();

        void openEditMarks();

        boolean hasFacultyAccess();

        BatchStats getBatchStats();
    }

    /**
     * Builds a fresh dialog on each tap. A student with null marks shows N/A for both score and
     * grade. Sections are listed only when present. An ended test gets a report button; otherwise
     * the button only dismisses the sheet.
     */
    public final void showStudentBottomSheet(StudentMarks student, boolean isTestEnded) {
        final BottomSheetDialog needHelpBottomSheetDialog = new BottomSheetDialog(requireContext());

        // A null parent is passed because the dialog supplies the container in setContentView.
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_test_stats, null);
        CircularImageView ivStudentImage = (CircularImageView) sheetView.findViewById(R.id.iv_student_image);
        TextView tvStudentName = (TextView) sheetView.findViewById(R.id.tv_student_name);
        TextView tvScore = (TextView) sheetView.findViewById(R.id.tv_score);
        TextView tvGrade = (TextView) sheetView.findViewById(R.id.tv_grade);
        RecyclerView rvSections = (RecyclerView) sheetView.findViewById(R.id.rv_sections);
        TextView tvDone = (TextView) sheetView.findViewById(R.id.tv_done);

        ImageUtils.loadProfileImage(ivStudentImage, student.getImageUrl(), student.getName());
        tvStudentName.setText(student.getName());
        if (student.getMarks() == null) {
            tvScore.setText(R.string.n_a);
            tvGrade.setText(R.string.n_a);
        } else {
            tvScore.setText(getString(R.string.total_score_two_floating_points, student.getMarks()));
            tvGrade.setText(getString(R.string.grade_string, student.getGrade()));
        }
        if (student.getSectionsList() != null) {
            rvSections.setAdapter(new SectionsAdapter(requireContext(), student.getSectionsList(), false, true, this));
        }
        if (isTestEnded) {
            tvDone.setText(R.string.view_report);
            tvDone.setOnClickListener(v -> openReport(student, v));
        } else {
            tvDone.setText(R.string.done);
            tvDone.setOnClickListener(v -> needHelpBottomSheetDialog.dismiss());
        }

        needHelpBottomSheetDialog.setContentView(sheetView);
        needHelpBottomSheetDialog.show();
    }

    /**
     * Opens the student's solution URL in the CMS web view; the bottom sheet stays open behind it.
     */
    private void openReport(StudentMarks student, View view) {
        requireContext().startActivity(new Intent(requireContext(), CMSWebviewActivity.class)
                .putExtra("PARAM_CMS_URL", student.getSolutionUrl()));
    }

    /**
     * Any exception while tracking is logged to CrashLogger instead of reaching the click handler.
     */
    public final void logLeaderboardEvent(String action) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ACTION", action);
            AnalyticsTracker2.trackEvent(map, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Adds batchId and testName from the given model to the action. Exceptions are handled the
     * same way as in logLeaderboardEvent.
     */
    public final void logEvent(String action, TestBaseModel testModel) {
        try {
            HashMap<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("ACTION", action);
            eventProperties.put("batchId", testModel.getBatchId());
            eventProperties.put("testName", testModel.getTestName());
            AnalyticsTracker2.trackEvent(eventProperties, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
