/*
 * Shows a teacher's students for one batch or one course as two swipeable tabs, active and
 * inactive, each backed by a child StudentsFragment. The screen also has a search box and rows for
 * join requests and adding students. setUp reads the factory arguments, builds or reuses the two
 * children, wires the pager and search, and subscribes to the app-wide event stream. Search text,
 * app events and batch-code changes are all passed to both children, whose presenters also answer
 * the help-video, join-request and co-owner checks. Clicks are handed to the host activity, which
 * onAttach requires to implement the students listener interface.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.stdy.R;

import com.google.android.material.tabs.TabLayout;

import app.analytics.Analytics;
import app.analytics.AnalyticsTracker2;
import co.valmera.app.ui.base.BaseFragment;
import app.ui.common.utils.adapter.BatchPagerAdapter;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;
import app.core.main.utils.events.BooleanEvent;
import co.valmera.app.utils.events.BatchCodeEvent;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class BatchStudentFragment extends BaseFragment {

    public static final String TAG = BatchStudentFragment.class.getSimpleName();
    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.ll_students_type)
    public LinearLayout ll_students_type;
    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    @BindView(R.id.ll_add_student)
    public LinearLayout ll_add_student;
    /**
     * Both children are created in setUp; search, events, help videos and permission checks
     * dereference them, so those paths expect setUp to have run.
     */
    public StudentsFragment activeStudentsFragment;
    public StudentsFragment inactiveStudentsFragment;
    public BatchPagerAdapter pagerAdapter;
    public Timer refreshTimer;
    public StudentsFragment.FragmentInteractionListener listener;

    public String batchCode;
    public String batchShareMessage;
    /**
     * Stays -1 when the fragment came from newCourseInstance, and setUp uses that to choose
     * course-mode children.
     */
    public int batchId;
    /**
     * Also -1 in course mode, which canManageStudents treats as full permission.
     */
    public int batchOwnerId;
    public int courseId;
    public boolean isOnlineBatch = false;
    public boolean isOnlineCourse = false;
    public BatchCoownerSettings coownerSettings;
    /**
     * Passed to every reload of either list; setStudentsType can change it.
     */
    public String studentsType = AppConstants.StudentsType.CURRENT.getValue();
    public HelpVideoData helpVideo = null;
    /**
     * Created in setupSearch; every query change is pushed here and reaches onSearchQueryChanged
     * after the debounce.
     */
    public io.reactivex.subjects.PublishSubject<String> searchSubject = null;
    public final Handler handler = new Handler();
    /**
     * Holds the search and event subscriptions; onDestroyView clears it.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Batch-mode factory; the keys must match those read in setUp. No course keys are written, so
     * courseId reads back as 0 and isOnlineCourse as false.
     */
    public static BatchStudentFragment newBatchInstance(String batchShareMessage, String batchCode,
                                                        int batchId, int batchOwnerId, boolean isOnlineBatch,
                                                        BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putString("PARAM_BATCH_SHARE_MESSAGE", batchShareMessage);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        args.putBoolean("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
        args.putParcelable("param_coowner_settings", coownerSettings);
        BatchStudentFragment fragment = new BatchStudentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Course-mode factory; no batch keys are written, so batchId and batchOwnerId read back as -1
     * and batchCode as null.
     */
    public static BatchStudentFragment newCourseInstance(boolean isOnlineCourse, int courseId,
                                                         BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        args.putInt("PARAM_COURSE_ID", courseId);
        args.putBoolean("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
        args.putParcelable("param_coowner_settings", coownerSettings);
        BatchStudentFragment fragment = new BatchStudentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUp(View view) {
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        batchShareMessage = getArguments().getString("PARAM_BATCH_SHARE_MESSAGE");
        batchId = getArguments().getInt("PARAM_BATCH_ID", -1);
        batchOwnerId = getArguments().getInt("PARAM_BATCH_OWNER_ID", -1);
        isOnlineBatch = getArguments().getBoolean("PARAM_IS_ONLINE_BATCH", false);
        coownerSettings = getArguments().getParcelable("param_coowner_settings");
        studentsType = AppConstants.StudentsType.CURRENT.getValue();
        courseId = getArguments().getInt("PARAM_COURSE_ID");
        isOnlineCourse = getArguments().getBoolean("PARAM_IS_ONLINE_COURSE", false);
        setupSearch();

        pagerAdapter = new BatchPagerAdapter(getChildFragmentManager());

        // Looks up a child the fragment manager already holds for this pager id and tab position;
        // a found child is reused instead of a second one being created.
        activeStudentsFragment = (StudentsFragment) BatchPagerAdapter.findFragment(getChildFragmentManager(),
                viewPager.getId(), pagerAdapter.getPositionForName(getString(R.string.active_caps)));

        if (activeStudentsFragment == null) {
            // A batchId of -1 selects course mode. The active and inactive children differ only in
            // one flag, which is true for the active list.
            activeStudentsFragment = batchId != -1 ? StudentsFragment.newBatchInstance(batchShareMessage,
                    batchCode, batchId, batchOwnerId, isOnlineBatch, studentsType, coownerSettings, false,
                    true, false) : StudentsFragment.newCourseInstance(isOnlineCourse, courseId, studentsType,
                    coownerSettings, false, true);
        }
        // Active is added first, so it becomes tab 0; updateTabCounts relies on this order.
        pagerAdapter.addFragment(activeStudentsFragment, getString(R.string.active_caps));

        inactiveStudentsFragment = (StudentsFragment) BatchPagerAdapter.findFragment(getChildFragmentManager(),
                viewPager.getId(), pagerAdapter.getPositionForName(getString(R.string.inactive_caps)));

        if (inactiveStudentsFragment == null) {
            inactiveStudentsFragment = batchId != -1 ? StudentsFragment.newBatchInstance(batchShareMessage,
                    batchCode, batchId, batchOwnerId, isOnlineBatch, studentsType, coownerSettings,
                    false, false, false) : StudentsFragment.newCourseInstance(isOnlineCourse, courseId,
                    studentsType, coownerSettings, false, false);
        }
        pagerAdapter.addFragment(inactiveStudentsFragment, getString(R.string.inactive_caps));

        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps both children alive, so search and events can
        // reload the tab that is not showing.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fetches a list the first time its page is selected if it has not loaded yet.
                StudentsFragment fragment = (StudentsFragment) pagerAdapter.getItem(position);
                if (!fragment.isDataLoaded()) {
                    fragment.fetchStudents();
                    setDataLoaded(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        refreshTimer = new Timer();
        subscribeToEvents();
    }

    /**
     * Tab indices assume active at 0 and inactive at 1; counts of 12 and 3 give the titles a "
     * (12)" and a " (3)" suffix.
     */
    public void updateTabCounts(int activeCount, int inactiveCount) {
        tabLayout.getTabAt(0).setText(getString(R.string.active_caps) + " (" + activeCount + ")");
        tabLayout.getTabAt(1).setText(getString(R.string.inactive_caps) + " (" + inactiveCount + ")");
    }

    public void setStudentsType(String studentsType) {
        this.studentsType = studentsType;
        // Choosing REQUESTED opens the join-request screen straight away through the same path as
        // tapping the type row; other values only affect later reloads.
        if (studentsType.equals(AppConstants.StudentsType.REQUESTED.getValue()))
            onStudentsTypeClicked();
    }

    @Override
    public void loadData() {
        // Guards against a call before setUp has built the adapter.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            // Only the visible tab is fetched here; the other one loads when its page is selected.
            StudentsFragment fragment = (StudentsFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            if (!fragment.isDataLoaded()) {
                fragment.fetchStudents();
                setDataLoaded(true);
            }
        }

        // Online batches and courses hide the add-student and type rows, and only the other case
        // checks for a help video.
        if (isOnlineBatch || isOnlineCourse) {
            ll_add_student.setVisibility(View.GONE);
            ll_students_type.setVisibility(View.GONE);
        } else {
            ll_add_student.setVisibility(View.VISIBLE);
            ll_students_type.setVisibility(View.VISIBLE);
            updateHelpVideo();
        }
    }

    public final void updateHelpVideo() {
        // Nothing changes, not even the click listener, when the presenter has no help-video list.
        if (activeStudentsFragment.presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideoData : activeStudentsFragment.presenter.getHelpVideos()) {
                // Takes the first non-null entry of the add-student type. The banner shows only
                // when such a video exists and there are join requests.
                if (helpVideoData != null && helpVideoData.getType().equals(AppConstants.HelpVideoType.ADD_STUDENT.getValue())) {
                    helpVideo = helpVideoData;
                    break;
                }
            }
            if (helpVideo != null && activeStudentsFragment.presenter.hasJoinRequests()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView helpVideoText = ll_help_videos.findViewById(R.id.tv_help_text);
                helpVideoText.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            // The click opens the chosen video's deep link.
            ll_help_videos.setOnClickListener(view -> onHelpVideoClicked(view));
        }
    }

    public final void setupSearch() {
        search_view.findViewById(R.id.search_plate).
                setBackgroundColor(getResources().getColor(R.color.white));
        // Search input is debounced before both student lists are reloaded
        searchSubject = io.reactivex.subjects.PublishSubject.create();
        // Typing "a", "ab" and "abc" within 750 ms of each other delivers only "abc", 750 ms after
        // the last keystroke. Results are observed on the main thread because the handler touches
        // fragments. An error is printed and ends the subscription.
        disposables.add(searchSubject
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onSearchQueryChanged, Throwable::printStackTrace));
        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView; the query has already been pushed
                // by onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every change is pushed, including clearing to an empty string; emptiness is
                // handled in onSearchQueryChanged.
                searchSubject.onNext(s);
                return true;
            }
        });
        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_search.setVisibility(View.GONE);
            }
        });
        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean queryTextFocused) {
                // Losing focus with an empty query collapses the box and brings back the
                // placeholder label; with text entered, the search stays open.
                if (!queryTextFocused &&
                        search_view.getQuery().toString().isEmpty()) {
                    search_view.onActionViewCollapsed();
                    tv_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        // Returning false lets SearchView carry out its default close.
        return false;
    }

    private void onSearchQueryChanged(String searchQuery) throws Exception {
        // TextUtils.isEmpty treats null and "" alike. An empty query sets null on both presenters,
        // so both lists reload unfiltered; otherwise both reload with the filter.
        if (!TextUtils.isEmpty(searchQuery)) {
            activeStudentsFragment.presenter.setSearchQuery(searchQuery);
            inactiveStudentsFragment.presenter.setSearchQuery(searchQuery);
            activeStudentsFragment.loadStudents(true, studentsType);
            inactiveStudentsFragment.loadStudents(true, studentsType);
        } else {
            activeStudentsFragment.presenter.setSearchQuery(null);
            inactiveStudentsFragment.presenter.setSearchQuery(null);
            activeStudentsFragment.loadStudents(true, studentsType);
            inactiveStudentsFragment.loadStudents(true, studentsType);
        }
    }

    public final void subscribeToEvents() {
        // requireActivity throws unless the fragment is attached. The subscription is kept in
        // disposables and ends in onDestroyView.
        disposables.add(((ValmeraApplication) requireActivity().getApplicationContext()).getEventTracker()
                .toObservable()
                .subscribe(event -> handleEvent(event)));
    }

    private void handleEvent(Object event) throws Exception {
        // The event's value picks the list to reload: false reloads active, true reloads inactive.
        if (event instanceof BooleanEvent) {
            if (!((BooleanEvent) event).getValue()) {
                activeStudentsFragment.loadStudents(true, studentsType);
            } else {
                inactiveStudentsFragment.loadStudents(true, studentsType);
            }
        }
        // A new batch code is stored and passed to both children; other event types are ignored.
        if (event instanceof BatchCodeEvent) {
            batchCode = ((BatchCodeEvent) event).getBatchCode();
            activeStudentsFragment.setBatchCode(batchCode);
            inactiveStudentsFragment.setBatchCode(batchCode);
        }
    }

    /**
     * Updates this fragment and both children, so the children must already exist.
     */
    public void setBatchInfo(String batchCode, int batchOwnerId) {
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
        activeStudentsFragment.setBatchCodeAndOwner(batchCode, batchOwnerId);
        inactiveStudentsFragment.setBatchCodeAndOwner(batchCode, batchOwnerId);
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        // Only this fragment's copy changes; it is not passed on to the children here.
        this.coownerSettings = coownerSettings;
    }

    public final boolean canManageStudents() {
        // Any one condition grants access. In course mode batchOwnerId is -1, so the result is
        // true before the presenter or permission is consulted.
        return batchOwnerId == -1 || coownerSettings == null ||
                activeStudentsFragment.presenter.isCoOwner(batchOwnerId) ||
                coownerSettings.getStudentManagementPermission() == AppConstants.YesNo.YES.getValue();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener, so the click handlers
        // can call listener without a null check.
        if (context instanceof StudentsFragment.FragmentInteractionListener) {
            listener = (StudentsFragment.FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batch_students, container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        // ButterKnife fills the bound view fields and click handlers; the returned unbinder is
        // handed to the base class. Dependencies are injected after binding.
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        setRootView((ViewGroup) view);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clearing the composite ends the current subscriptions but keeps it usable for the ones
        // added when the view is created again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops the host reference, and the null token removes every pending callback and message
        // on the handler.
        listener = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Acts only while the box is collapsed: it hides the label and expands the search.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @OnClick(R.id.tv_students_type)
    public void onStudentsTypeClicked() {
        // The join-request click is tracked only when requests exist; a tracking failure is logged
        // and does not stop the navigation below.
        if (activeStudentsFragment != null && activeStudentsFragment.presenter != null && activeStudentsFragment.presenter.hasJoinRequests()) {
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("ACTION", "Join requests click");
                props.put("batchId", batchId);
                props.put("batchCode", batchCode);
                AnalyticsTracker2.INSTANCE.trackEvent(props, requireContext());
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }

        // Nothing happens when the host denies this. The extras reuse the argument keys and add a
        // premium flag taken from the same listener call.
        if (listener.canPostAnnouncement()) {
            if (canManageStudents()) {
                Intent intent = new Intent(getContext(), RequestedStudentsActivity.class);
                intent.putExtra("PARAM_BATCH_CODE", batchCode);
                intent.putExtra("PARAM_BATCH_SHARE_MESSAGE", batchShareMessage);
                intent.putExtra("PARAM_BATCH_ID", batchId);
                intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId);
                intent.putExtra("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
                intent.putExtra("param_coowner_settings", coownerSettings);
                intent.putExtra("PARAM_COURSE_ID", courseId);
                intent.putExtra("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
                intent.putExtra("PARAM_IS_BATCH_PREMIUM", listener.canPostAnnouncement());
                startActivity(intent);
            } else {
                showMessage(R.string.faculty_access_error);
            }
        }
    }

    @OnClick(R.id.button_add_students)
    public void onAddStudentClicked() {
        // Uses the same host gate as the type row; analytics failures are logged and do not block
        // the permission check.
        if (listener.canPostAnnouncement()) {
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("batchId", batchId);
                props.put("batchCode", batchCode);
                props.put("from", "STUDENTS_TAB");
                Analytics.trackEvent(requireContext(), props);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            if (canManageStudents()) {
                AppConstants.logEvent(getActivity(), "Add student click");
                // The add-student flow itself is left to the host activity.
                listener.onStudentsChanged();
            } else {
                showMessage(R.string.faculty_access_error);
            }
        }
    }

    private void onHelpVideoClicked(View view) {
        // helpVideo is set by updateHelpVideo, the only place that installs this click listener.
        DeepLinkNavigator.DeeplinkNavigator.openDeeplink(getActivity(), helpVideo);
    }
}
