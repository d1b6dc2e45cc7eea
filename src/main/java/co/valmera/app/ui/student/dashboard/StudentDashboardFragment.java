/*
 * Shows a student's dashboard: a total test count, a chosen batch, a performance line chart and a
 * list of that batch's tests filtered to offline or online. The injected presenter drives it
 * through the StudentDashboardView callbacks: fetchDashboard leads to showDashboard, which picks a
 * batch and calls fetchBatchTests, which in turn leads to showTests. showTests splits the tests
 * into two lists held by the fragment, and the text shown in tv_sort_type acts as the current
 * filter that both the chart and the adapter read. Views must be bound and setUp must have run
 * before these callbacks arrive, because they use the adapter, sort menu and test lists that setUp
 * creates.
 */
package co.valmera.app.ui.student.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.student.dashboard.StudentBatchTest;
import co.valmera.app.data.model.student.dashboard.StudentDashboard;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import co.valmera.stdy.R;

import com.github.mikephil.charting.charts.LineChart;

import co.valmera.app.ui.base.BaseFragment;
import lib.app.core.ui.common.chart.PerformanceChartHelper;
import lib.app.core.ui.student.dashboard.MvpPresenter;
import lib.app.core.ui.student.dashboard.StudentDashboardView;

import app.common.DateUtils2;
import app.common.AppConstants;
import app.common.CrashLogger;

import analytics.tracking.screen.ScreenTracker;

import java.util.ArrayList;

import javax.inject.Inject;

public class StudentDashboardFragment extends BaseFragment implements StudentDashboardView {

    @BindView(R.id.tv_num_tests)
    public TextView tv_num_tests;

    @BindView(R.id.tv_selected_batch)
    public TextView tv_selected_batch;

    @BindView(R.id.lc_performance)
    public LineChart lc_performance;

    @BindView(R.id.rv_tests)
    public RecyclerView rv_tests;

    /**
     * Injected in initViews and attached to this view there, so it is usable from onCreateView
     * onward; the same instance is also handed to the adapter for time formatting.
     */
    @Inject
    public MvpPresenter<StudentDashboardView> dashboardPresenter;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    public TestsHistoryAdapter testsAdapter;
    /**
     * Created empty in onCreateView and refilled in place by showDashboard; the same instance is
     * passed to the batch picker.
     */
    public ArrayList<BatchBaseModel> batchList;
    /**
     * Created once in setupSortMenu and kept across view recreation; showTests clears and refills
     * it on each load.
     */
    public ArrayList<StudentBatchTest> offlineTests;
    public ArrayList<StudentBatchTest> onlineTests;
    /**
     * Survives dashboard reloads: once set, selectFirstBatch keeps it instead of falling back to
     * the first batch.
     */
    public BatchBaseModel selectedBatch;
    public PopupMenu sortMenu;
    /**
     * Reset to null in onCreateView so that a new helper binds to the freshly inflated chart view.
     */
    public PerformanceChartHelper performanceChart;

    @BindView(R.id.ll_dashboard_header)
    public View ll_dashboard_header;

    @BindView(R.id.ll_select_batch)
    public View ll_select_batch;

    @BindView(R.id.ll_test_performance)
    public LinearLayout ll_test_performance;

    @BindView(R.id.tv_sort_type)
    public TextView tv_sort_type;

    @BindView(R.id.ll_sort_type)
    public LinearLayout ll_sort_type;

    /**
     * The arguments bundle is empty, so the TO_PERFORM_API_WORK lookups in onAttach and setUp read
     * their default of false.
     */
    public static StudentDashboardFragment newInstance() {
        Bundle args = new Bundle();
        StudentDashboardFragment fragment = new StudentDashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Reads the flag as early as attach; setUp reads it again.
            toPerformApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_dashboard, container, false);
        // Binding must come first: it fills the view fields and injects the presenter, which later
        // steps and callbacks rely on.
        initViews(view);
        performanceChart = null;
        initBatchList();
        return view;
    }

    @Override
    public void onDestroy() {
        // Null when onCreateView never ran, because injection happens there.
        if (dashboardPresenter != null) {
            dashboardPresenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Mirrors the base loading state on the pull-to-refresh spinner, so a load started from
        // anywhere shows the same indicator.
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void showDashboard(StudentDashboard dashboard) {
        tv_num_tests.setText(DateUtils2.formatNumber(dashboard.getTotalTests()));
        // Clears and refills rather than replacing the list, so the list instance stays the same.
        batchList.clear();
        batchList.addAll(dashboard.getBatchList());
        // Loads tests for the batch; when a batch was already chosen, that choice is kept, e.g.
        // batch B stays selected after a refresh.
        selectFirstBatch();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void showTests(ArrayList<StudentBatchTest> tests) {
        // Both lists are cleared first because splitTestsByType only appends; without this, every
        // reload would duplicate entries.
        offlineTests.clear();
        onlineTests.clear();

        if (tests.size() > 0) {
            splitTestsByType(tests);
            updatePerformanceChart();
            refreshTestList();
        } else {
            // The chart view is only cleared on KitKat and later, matching updatePerformanceChart,
            // which draws nothing below it; the list is emptied on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                lc_performance.clear();
            }
            testsAdapter.setTests(new ArrayList<>());
        }
    }

    @OnClick(R.id.ll_sort_type)
    public void onSortBatchListClicked() {
        sortMenu.show();
    }

    @OnClick(R.id.ll_select_batch)
    public void onSelectBatchClicked() {
        // With no batches loaded yet, there is nothing to choose from, so the picker is not
        // opened.
        if (batchList.size() <= 0) {
            return;
        }

        Intent intent = new Intent(getActivity(), SelectSingleItemActivity.class);
        intent.putParcelableArrayListExtra("param_selectable_list", batchList);

        if (selectedBatch != null) {
            // Passes the current choice so the picker can mark it; on the first open before any
            // dashboard load there is none.
            intent.putExtra("param_selected_item", selectedBatch);
        }

        // The request code must match the check in onActivityResult.
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the current batch and its tests
        // unchanged.
        if (requestCode == 123 && resultCode == -1) {
            selectedBatch = data.getParcelableExtra("param_selected_item");
            tv_selected_batch.setText(selectedBatch.getName());
            dashboardPresenter.fetchBatchTests(selectedBatch.getBatchCode());
        }
    }

    @Override
    public void setUp(View view) {
        // Turning off nested scrolling on the list and header parts lets the enclosing scroll
        // container handle flinging as one surface.
        ViewCompat.setNestedScrollingEnabled(rv_tests, false);
        ViewCompat.setNestedScrollingEnabled(ll_dashboard_header, false);
        ViewCompat.setNestedScrollingEnabled(ll_test_performance, false);
        ViewCompat.setNestedScrollingEnabled(ll_select_batch, false);
        ViewCompat.setNestedScrollingEnabled(lc_performance, false);

        // The adapter starts with its own empty list; setTests later copies into it.
        testsAdapter = new TestsHistoryAdapter(new ArrayList<>(), getActivity(), dashboardPresenter);

        rv_tests.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_tests.setAdapter(testsAdapter);

        swipe_refresh_layout.setOnRefreshListener(this::onSwipeRefresh);
        setupSortMenu();

        // Reads the arguments flag again here, so it is set even when setUp runs without onAttach
        // having run before it.
        if (getArguments() != null) {
            toPerformApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Override
    public void onReportsScreenOpened() {
        ScreenTracker.trackScreen("SCREEN_REPORTS");
        fetchDashboardData();
        // Marks the screen as loaded as soon as the fetch starts, not when the data arrives.
        setDataLoaded(true);
    }

    public boolean canRefresh() {
        // False when the view is gone (the layout field is unbound) or when a refresh is already
        // showing.
        return !(swipe_refresh_layout == null || swipe_refresh_layout.isRefreshing());
    }

    public final void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        dashboardPresenter.onAttach(this);
        setRootView((ViewGroup) view);
    }

    public final void initBatchList() {
        batchList = new ArrayList<>();
    }

    public final void selectFirstBatch() {
        // Picks the first batch only when nothing is chosen; with an empty list no tests are
        // requested.
        if (selectedBatch == null) {
            if (batchList == null || batchList.size() <= 0) {
                return;
            }
            selectedBatch = batchList.get(0);
        }

        tv_selected_batch.setText(selectedBatch.getName());
        dashboardPresenter.fetchBatchTests(selectedBatch.getBatchCode());
    }

    public void registerBatchSelectorCallback() {
        // The cast fails when the hosting activity is not a BaseHomeActivity; the exception is
        // logged and no listener is set.
        try {
            ((BaseHomeActivity) getActivity()).setSearchListener((hintText, query) -> checkHomeDashboardTitle(hintText, query));
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void checkHomeDashboardTitle(String hintText, String query) {
        // The result of the comparison is not used.
        hintText.equals(getString(R.string.view_pager_home_dashboard));
    }

    private void onSwipeRefresh() {
        // Reload only while the swipe indicator is active.
        if (!canRefresh()) {
            fetchDashboardData();
        }
    }

    public final void setupSortMenu() {

        // Lists are created only when missing, so calling setUp again after the view is recreated
        // keeps the existing lists.
        if (offlineTests == null) {
            offlineTests = new ArrayList<>();
        }

        if (onlineTests == null) {
            onlineTests = new ArrayList<>();
        }

        // Resets the filter to offline on every setUp; the chart and list then show offline tests
        // until the user switches.
        tv_sort_type.setText(R.string.sort_by_offline);
        // The popup is anchored to the sort row, so it opens beside the control that was tapped.
        sortMenu = new PopupMenu(getActivity(), ll_sort_type);
        sortMenu.getMenuInflater().inflate(R.menu.menu_test_sort, sortMenu.getMenu());
        sortMenu.setOnMenuItemClickListener(this::onSortOptionSelected);
    }

    public final void splitTestsByType(ArrayList<StudentBatchTest> tests) {
        for (StudentBatchTest item : tests) {
            // Only items whose type equals the Offline value go to the offline list; every other
            // type value goes to the online list.
            if (item.getTestType() == AppConstants.TestType.Offline.getValue()) {
                offlineTests.add(item);
            } else {
                onlineTests.add(item);
            }
        }
    }

    public final void fetchDashboardData() {
        if (dashboardPresenter == null) {
            return;
        }

        // Three cases: nothing loaded yet means fetch; loaded and the presenter allows a reload
        // means fetch again; otherwise no fetch starts, so a spinner turned on by a swipe is
        // switched off here.
        if (dashboardPresenter.isDataLoaded()) {
            if (dashboardPresenter.canReloadData()) {
                dashboardPresenter.fetchDashboard();
            } else {
                swipe_refresh_layout.setRefreshing(false);
            }
        } else {
            dashboardPresenter.fetchDashboard();
        }
    }

    private boolean onSortOptionSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.sort_option_offline:
                // Choosing the filter that is already shown returns at once, skipping a redraw of
                // the chart and list.
                if (tv_sort_type.getText().equals(getString(R.string.sort_by_offline))) {
                    return true;
                }

                tv_sort_type.setText(R.string.sort_by_offline);
                updatePerformanceChart();
                refreshTestList();
                return true;

            case R.id.sort_option_online:
                if (tv_sort_type.getText().equals(getString(R.string.sort_by_online))) {
                    return true;
                }

                tv_sort_type.setText(R.string.sort_by_online);
                updatePerformanceChart();
                refreshTestList();
                return true;
        }

        // Any other menu id is reported as not handled.
        return false;
    }

    public final void refreshTestList() {
        // Compares the label against the string resources, so the label text and these resources
        // must match exactly; if it matches neither, the list is left unchanged.
        if (tv_sort_type.getText().equals(getString(R.string.sort_by_online))) {
            testsAdapter.setTests(onlineTests);
        } else if (tv_sort_type.getText().equals(getString(R.string.sort_by_offline))) {
            testsAdapter.setTests(offlineTests);
        }
    }

    /**
     * Charting is skipped entirely below KitKat; the helper is created lazily on first use and
     * reused until the view is recreated.
     */
    public final void updatePerformanceChart() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (performanceChart == null) {
            performanceChart = new PerformanceChartHelper(getActivity(), lc_performance);
        }

        // Uses the same label check as refreshTestList, so the chart and list always show the same
        // set; an empty set clears the chart instead of plotting nothing.
        if (tv_sort_type.getText().equals(getString(R.string.sort_by_online))) {

            if (onlineTests != null && onlineTests.size() > 0) {
                performanceChart.plotTests(onlineTests);
            } else {
                performanceChart.clearChart();
            }
        } else if (tv_sort_type.getText().equals(getString(R.string.sort_by_offline))) {

            if (offlineTests != null && offlineTests.size() > 0) {
                performanceChart.plotTests(offlineTests);
            } else {
                performanceChart.clearChart();
            }
        }
    }
}
