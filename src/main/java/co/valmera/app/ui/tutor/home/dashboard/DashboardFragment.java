/*
 * Shows a tutor's dashboard figures and opens the profile or recharge screens from them.
 * onCreateView inflates the layout and calls initViews, which binds the views, injects the
 * presenter and attaches this fragment to it. setUp fills the profile, reveals pro-only panels and
 * starts a load when the TO_PERFORM_API_WORK argument read in onAttach allows it. Loads go through
 * loadDashboard, reached from setUp or loadData, and showLoading, showDashboard and hideLoading
 * are the DashboardMvpView callbacks that render the results. A swipe goes through
 * refreshDashboard, and an OK return from the recharge screen fetches again.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.CrashLogger;
import app.common.DateUtils2;
import app.common.ImageUtils;

import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import analytics.tracking.screen.ScreenTracker;

import javax.inject.Inject;

public class DashboardFragment extends BaseFragment implements DashboardMvpView {


    /**
     * Injected in initViews, so it is null until onCreateView has run; onDestroy checks for that.
     */
    @Inject
    public DashboardPresenter<DashboardMvpView> presenter;

    @BindView(R.id.tv_num_batches)
    public TextView tv_num_batches;

    @BindView(R.id.iv_dp)
    public CircularImageView iv_dp;

    @BindView(R.id.tv_name)
    public TextView tv_name;

    @BindView(R.id.tv_pro)
    public TextView tv_pro;

    @BindView(R.id.tv_classes_conducted)
    public TextView tv_classes_conducted;

    @BindView(R.id.tv_total_classes)
    public TextView tv_total_classes;

    @BindView(R.id.tv_tests_conducted)
    public TextView tv_tests_conducted;

    @BindView(R.id.tv_sms_sent)
    public TextView tv_sms_sent;

    @BindView(R.id.tv_num_coins)
    public TextView tv_num_coins;

    @BindView(R.id.tv_total_students)
    public TextView tv_total_students;

    @BindView(R.id.tv_signed_up_students)
    public TextView tv_signed_up_students;

    @BindView(R.id.tv_signed_up_students_text)
    public TextView tv_signed_up_students_text;

    @BindView(R.id.iv_num_coins)
    public ImageView iv_num_coins;

    @BindView(R.id.tv_last_month_coins)
    public TextView tv_last_month_coins;

    @BindView(R.id.iv_last_month_coins)
    public ImageView iv_last_month_coins;

    @BindView(R.id.tv_projected_coins)
    public TextView tv_projected_coins;

    @BindView(R.id.iv_projected_coins)
    public ImageView iv_projected_coins;

    @BindView(R.id.tv_sms_header)
    public TextView tv_sms_header;

    @BindView(R.id.layout_sms)
    public View layout_sms;

    @BindView(R.id.tv_sms_left)
    public TextView tv_sms_left;

    @BindView(R.id.tv_live_left)
    public TextView tv_live_left;

    @BindView(R.id.tv_profile)
    public TextView tv_profile;

    @BindView(R.id.layout_live)
    public LinearLayout layout_live;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    private void onHomeTabSelected(String tab, String apiName){

        if (tab.equals(getString(R.string.view_pager_home_dashboard))){
        }
    }

    /**
     * Fetches only when isRefreshing() is false, which by that method's test means the spinner is
     * already showing or the layout is unbound; it also reloads the name and photo.
     */
    private void refreshDashboard(){
        if(!isRefreshing()){
            presenter.fetchDashboard();
            updateProfile();
        }
    }

    /**
     * Sets an empty arguments bundle, so onAttach reads TO_PERFORM_API_WORK as its default false
     * and setUp does not load; loading then waits for loadData.
     */
    public static DashboardFragment newInstance() {
        final Bundle args = new Bundle();
        final DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the flag that onAttach copies into toPerformApiWork; true lets setUp start the first
     * load itself.
     */
    public static DashboardFragment newInstanceWithApiWork( boolean toPerformApiWork) {
        final Bundle args = new Bundle();
        final DashboardFragment fragment = new DashboardFragment();
        args.putBoolean("TO_PERFORM_API_WORK", toPerformApiWork);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void showDashboard(TutorDashboardModel model) {
        tv_num_batches.setText(DateUtils2.formatNumber(model.getTutorDashboard().getBatches()));
        tv_total_students.setText(DateUtils2.formatNumber(model.getTutorDashboard().getStudents()));
        tv_signed_up_students.setText(DateUtils2.formatNumber(model.getTutorDashboard().getSignedUpStudents()));
        // Percentage of students signed up, truncated to int: 7 of 9 gives 77.77 and shows 77.
        // With 0 students the double division gives NaN, cast to 0, or Infinity, cast to
        // Integer.MAX_VALUE, when some are signed up.
        tv_signed_up_students_text.setText(getString(R.string.label_students_on_app,
                (int) ((((double) model.getTutorDashboard().getSignedUpStudents()) / ((double) model.getTutorDashboard().getStudents())) * 100d)));
        tv_classes_conducted.setText(DateUtils2.formatNumber(model.getTutorDashboard().getAttendances()));
        tv_total_classes.setText(DateUtils2.formatNumber(model.getTutorDashboard().getClasses()));
        tv_tests_conducted.setText(DateUtils2.formatNumber(model.getTutorDashboard().getTests()));
        tv_sms_sent.setText(DateUtils2.formatNumber(model.getTutorDashboard().getSms()));
        // Total and last-month coins arrive as strings, so Long.parseLong throws
        // NumberFormatException if one is null, empty or not a whole number.
        tv_num_coins.setText(DateUtils2.formatNumber(Long.parseLong(model.getTutorDashboard().getTotalCoins())));
        tv_last_month_coins.setText(DateUtils2.formatNumber(Long.parseLong(model.getTutorDashboard().getLastMonthCoins())));
        tv_projected_coins.setText(DateUtils2.formatNumber((long) model.getTutorDashboard().getProjectedCoins()));

        // Trend 1 shows the green up arrow; any other value shows the red down arrow.
        if (model.getTutorDashboard().getProjectedTrend() == 1) {
            ImageUtils.loadImage(iv_projected_coins, null, CrashLogger.getDrawable(R.drawable.ic_arrow_up_green, getActivity()));
        } else {
            ImageUtils.loadImage(iv_projected_coins, null, CrashLogger.getDrawable(R.drawable.ic_arrow_down_red, getActivity()));
        }

        // Live-class flag 0 hides the live panel; any other value shows it with the remaining
        // credit.
        if (model.getTutorDashboard().getIsLiveClassEnabled() == 0) {
            layout_live.setVisibility(View.GONE);
        } else {
            layout_live.setVisibility(View.VISIBLE);
            tv_live_left.setText(getString(R.string.label_xs_left, model.getTutorDashboard().getLiveVideoCreditLeft()));
        }

        // Remaining SMS is total minus sent, e.g. 500 - 120 = 380; it goes negative if more were
        // sent than the total.
        tv_sms_left.setText(getString(R.string.label_xd_left, model.getTutorDashboard().getTotalSMS() -
                model.getTutorDashboard().getSms()));

        // Set on every showDashboard call, each replacing the previous listener; both open the
        // recharge screen with request code 9098, differing only in the live extra.
        layout_sms.setOnClickListener(view -> openSmsRecharge(view));
        layout_live.setOnClickListener(view -> openLiveSmsRecharge(view));
    }

    public final void updateProfile() {
        ImageUtils.setProfileImage(iv_dp, presenter.getProfileImageUrl(), presenter.getUserName());
        tv_name.setText(presenter.getUserName());
    }

    /**
     * No ids are listed here; the binding wires iv_dp and tv_profile to this method.
     */
    @OnClick
    public void openProfile() {
        startActivity(new Intent(getActivity(), UserProfileActivity.class));
    }

    @Override
    public void loadDashboard() {
        // Marks the fetch as done, so setUp does not load again while isDataLoaded() is true.
        ScreenTracker.trackScreen("SCREEN_REPORTS_TUTOR");
        presenter.fetchDashboard();
        // Set right after the request is issued, not when data arrives, so a fetch that fails
        // still counts as loaded for setUp.
        this.setDataLoaded(true);
    }

    /** The home loads a page on its first selection through loadData. */
    @Override
    public void loadData() {
        loadDashboard();
    }

    /**
     * The cast fails if the host is not a BaseHomeActivity, and the call fails if the fragment has
     * no activity; either exception is logged rather than thrown.
     */
    public void setHomeTabListener(){
        try{
            ((BaseHomeActivity)getActivity()).setSearchListener((tab, apiName) -> onHomeTabSelected(tab, apiName));
        }catch ( Exception e){
            CrashLogger.logException(e);
        }
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * Order matters: the presenter is null until inject runs, so onAttach must follow it; the
     * unbinder is handed to the base class through setUnbinder.
     */
    public final void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void setUp(View view) {
        updateProfile();
        // Pro views are only ever made visible here; shouldHideProLabel then overrides the pro
        // label alone, even for pro users.
        if (presenter.isProUser()) {
            tv_pro.setVisibility(View.VISIBLE);
            tv_sms_header.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.VISIBLE);
            layout_live.setVisibility(View.VISIBLE);
            tv_profile.setVisibility(View.VISIBLE);
        }
        if (presenter.shouldHideProLabel()) {
            tv_pro.setVisibility(View.GONE);
        }
        swipe_refresh_layout.setOnRefreshListener(() -> refreshDashboard());
        // Loads only when asked through the arguments and isDataLoaded() is still false, so a
        // setUp after an earlier load does not fetch again.
        if(toPerformApiWork && !isDataLoaded())
            loadDashboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9098 is the request code both recharge launches use; only a RESULT_OK return refetches
        // the figures.
        if (requestCode == 9098 && Activity.RESULT_OK == resultCode) {
            presenter.fetchDashboard();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getArguments() != null){
            toPerformApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        initViews(view);
        return view;

    }

    @Override
    public void onDestroy() {

        // presenter is null if the view was never created, since injection happens in initViews.
        if(this.presenter != null)
        {
            this.presenter.onDetach();
        }

        super.onDestroy();
    }

    private void openSmsRecharge(View v) {
        startActivityForResult(new Intent(getContext(), SmsRechargeActivity.class).putExtra("live", false),
                9098);
    }

    private void openLiveSmsRecharge(View v) {
        startActivityForResult(new Intent(getContext(), SmsRechargeActivity.class).putExtra("live", true),
                9098);
    }

    /**
     * Returns true only when the layout is bound and its spinner is not showing; refreshDashboard
     * negates this.
     */
    public boolean isRefreshing() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }
}
