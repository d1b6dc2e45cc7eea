/*
 * Shows the announcement history of either a batch or an online course as a paged list, with
 * debounced search, swipe to refresh, an empty state and a button that opens the message composer.
 * The host activity must implement FragmentListener (checked in onAttach); onCreateView binds
 * views, injects the presenter and attaches it, and setUp then reads the arguments, builds the
 * adapter and wires search, paging and refresh. Each load goes through reloadNotices, which clears
 * the shared notices list and resets pagination before fetching, and each page returns through
 * onNoticesLoaded, which merges and appends it. isOnlineCourse picks between the course fetch,
 * keyed by courseId, and the batch fetch, keyed by batchCode, which a BatchCodeEvent can replace
 * at any time.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.stdy.R;

import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;
import co.valmera.app.utils.events.BatchCodeEvent;
import app.analytics.AnalyticsTracker2;
import co.valmera.app.ui.base.BaseFragment;
import app.lib.core.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryView;
import app.lib.core.ui.tutor.batchdetails.announcements.history.MvpPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class AnnouncementHistoryFragment extends BaseFragment implements AnnouncementHistoryView, AnnouncementHistoryAdapter.AdapterListener {
    public static final String TAG = AnnouncementHistoryFragment.class.getSimpleName();

    /**
     * Argument keys; the batch code, batch name, course id and online flag keys, and the message
     * type key, double as Intent extra keys for the composer in onAddNoticeClicked.
     */
    private static final String PARAM_BATCH_CODE = "PARAM_BATCH_CODE";
    private static final String PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID";
    private static final String PARAM_BATCH_NAME = "PARAM_BATCH_NAME";
    private static final String PARAM_COURSE_ID = "PARAM_COURSE_ID";
    private static final String PARAM_IS_ONLINE_COURSE = "PARAM_IS_ONLINE_COURSE";
    private static final String param_coowner_settings = "param_coowner_settings";
    private static final String param_message_type ="param_message_type";


    /**
     * Set to the host activity in onAttach and cleared in onDestroy; the scroll, click and add
     * handlers call it without a null check.
     */
    public FragmentListener listener;
    /**
     * Created in setUp, so onNoticesLoaded, reloadNotices and the click handlers assume setUp has
     * already run.
     */
    public AnnouncementHistoryAdapter adapter;
    /**
     * Null until initViews injects it, which is why handleRefreshAction and loadData check for
     * null first.
     */
    @Inject
    public MvpPresenter<AnnouncementHistoryView> presenter;

    @BindView(R.id.recyclerviewNotices)
    public RecyclerView recyclerViewNotices;

    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    @BindView(R.id.tv_empty_title)
    public TextView tvEmptyTitle;
    @BindView(R.id.ll_no_announcements)
    public View ll_no_announcements;
    @BindView(R.id.tv_empty_sub_msg)
    public TextView tv_empty_sub_msg;

    @BindView(R.id.btn_make_announcement)
    public Button btn_make_announcement;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.search_view)
    public SearchView search_view;

    /**
     * A null value makes canAddAnnouncement allow posting.
     */
    public BatchCoownerSettings coownerSettings;
    public Timer refreshTimer;

    public CompositeDisposable disposables = new CompositeDisposable();
    public boolean isOnlineCourse;
    /**
     * Holds -1 when the argument is absent, as it is for online course instances, and
     * canAddAnnouncement treats -1 as allowed.
     */
    public int batchOwnerId;
    public int courseId;
    public String batchCode;
    public String batchName;
    /**
     * Pages loaded so far, in adapter order; null before the first load, then the list returned by
     * mergeNotices, which reloadNotices clears in place.
     */
    public ArrayList<NoticeHistoryItem> notices;
    public PublishSubject<String> searchSubject = null;

    public final Handler handler = new Handler();

    /**
     * The first make-announcement help video found by loadHelpVideos; its click handler navigates
     * to whatever value this holds.
     */
    public HelpVideoData helpVideo = null;

    public AnnouncementHistoryFragment() {

    }

    /**
     * Sets no online flag or course id, so setUp reads false and 0 for them.
     */
    public static AnnouncementHistoryFragment newBatchInstance(String batchCode, int batchOwnerId, BatchCoownerSettings coownerSettings, String batchName) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_BATCH_CODE, batchCode);
        bundle.putInt(PARAM_BATCH_OWNER_ID, batchOwnerId);
        bundle.putParcelable(param_coowner_settings, coownerSettings);
        bundle.putString(PARAM_BATCH_NAME, batchName);

        AnnouncementHistoryFragment fragment = new AnnouncementHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets no batch code, name or owner, so setUp reads null, null and -1.
     */
    public static AnnouncementHistoryFragment newOnlineCourseInstance(boolean isOnlineCourse, int courseId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_IS_ONLINE_COURSE, isOnlineCourse);
        bundle.putInt(PARAM_COURSE_ID, courseId);

        AnnouncementHistoryFragment fragment = new AnnouncementHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * setUp overwrites both fields from the arguments, so values set before setUp runs are lost.
     */
    public void setBatchDetails(String batchCode, int batchOwnerId) {
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
    }

    public void setCoownerSettings(BatchCoownerSettings settings) {
        coownerSettings = settings;
    }

    @Override
    public void onNoticesLoaded(ArrayList<NoticeHistoryItem> notices) {
        if (this.notices == null || this.notices.size() == 0) {
            this.notices = presenter.mergeNotices(isOnlineCourse, null, notices);
        } else {
            NoticeHistoryItem last = this.notices.get(this.notices.size() - 1);
            this.notices.addAll(presenter.mergeNotices(isOnlineCourse, last, notices));
        }

        adapter.updateNotices(this.notices);

        // When announcements are allowed, a count of one or less counts as empty; otherwise only
        // zero does.
        if(presenter.isAnnouncementAllowed()) {
            if (adapter.getItemCount() <= 1) {
                // A non-blank query means a search found nothing, so the create button and
                // sub-message are hidden rather than offered.
                if (search_view.getQuery().toString().trim().length() > 0) {
                    tvEmptyTitle.setText(R.string.no_search_results);
                    tv_empty_sub_msg.setVisibility(View.INVISIBLE);
                    btn_make_announcement.setVisibility(View.INVISIBLE);
                } else {
                    tvEmptyTitle.setText(R.string.no_announcements);
                    tv_empty_sub_msg.setVisibility(View.VISIBLE);
                    btn_make_announcement.setVisibility(View.VISIBLE);
                }
                ll_no_announcements.setVisibility(View.VISIBLE);
                recyclerViewNotices.setVisibility(View.GONE);
            } else {
                ll_no_announcements.setVisibility(View.GONE);
                recyclerViewNotices.setVisibility(View.VISIBLE);
            }
        } else {
            if (adapter.getItemCount() <= 0) {
                ll_no_announcements.setVisibility(View.VISIBLE);
                recyclerViewNotices.setVisibility(View.GONE);
            } else {
                ll_no_announcements.setVisibility(View.GONE);
                recyclerViewNotices.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onNoticeEdited(NoticeHistoryItem notice) {
        reloadNotices();
    }

    public void onNoticeDeleted(NoticeHistoryItem notice) {
        reloadNotices();
    }

    public void onNoticeAdded(NoticeHistoryItem notice) {
        if (presenter.shouldTrackStoreAnnouncement()) {
            AppConstants.logEvent(requireContext(), "Store announcement added");
        }

        reloadNotices();
    }

    @Override
    public void onNoticeStatusChanged(int status, int position) {
        presenter.updateNoticeStatus(courseId, notices.get(position).getId(), status);
    }

    @Override
    public void onPermissionResult(int permissionCode, boolean isGranted) {
        if (!isGranted) showErrorRes(R.string.storage_permission_for_announcements);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    /**
     * Order matters: views are bound before injection, and the presenter is attached only after
     * injection supplies it.
     */
    public final void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) view);
    }

    @Override
    public void handleRefreshAction() {
        if (presenter == null) {
            return;
        }
        if (isOnlineCourse) {
            presenter.fetchOnlineCourseNotices(courseId);
        } else {
            presenter.fetchBatchNotices(batchCode);
        }
        showProgress();
    }

    @Override
    public void handleReloadAction() {
        reloadNotices();
    }

    /**
     * Stops at the first non-null item of the make-announcement type. The row is shown only when
     * such a video exists and announcements are allowed, but the click listener is attached either
     * way.
     */
    public final void loadHelpVideos(){
        if (presenter.getHelpVideos() == null) return;

        for (HelpVideoData item : presenter.getHelpVideos()) {
            if (item != null && item.getType().equals(AppConstants.HelpVideoType.MAKE_ANNOUNCEMENT.getValue())) {
                helpVideo = item;
                break;
            }
        }


        if (helpVideo == null || !presenter.isAnnouncementAllowed()) {
            ll_help_videos.setVisibility(View.GONE);
        } else {
            ll_help_videos.setVisibility(View.VISIBLE);
            ((TextView)ll_help_videos.findViewById(R.id.tv_help_text)).setText(helpVideo.getButtonText());
        }

        ll_help_videos.setOnClickListener(this::onHelpVideoClicked);
    }

    private void onHelpVideoClicked(View view) {
        DeepLinkNavigator.DeeplinkNavigator.navigate(getActivity(), helpVideo);
    }

    /**
     * A null, empty or all-space query clears the search, while any other query is trimmed first,
     * so "  math " searches "math"; either way the list reloads from page one.
     */
    private void performSearch(String search_query) throws Exception {
        if (search_query != null && !TextUtils.isEmpty(search_query.trim())) {
            presenter.setSearchQuery(search_query.trim());
        } else {
            presenter.setSearchQuery(null);
        }

        reloadNotices();
    }

    /**
     * Applies only in batch mode, and later fetches then use the new code; other event types are
     * ignored.
     */
    private void onBatchEventReceived(Object event) throws Exception {
        if (event instanceof BatchCodeEvent && !isOnlineCourse) {
            BatchCodeEvent batchCodeEvent = (BatchCodeEvent) event;
            batchCode = batchCodeEvent.getBatchCode();
        }
    }

    /**
     * Text changes feed searchSubject, and debounce emits only after 750 ms without a change, so
     * typing "abc" quickly runs one search for "abc". Results are observed on the main thread
     * because performSearch touches views. An error is printed and ends the subscription, so
     * searching stops after a failure.
     */
    public final void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        searchSubject = PublishSubject.create();

        disposables.add(searchSubject.debounce(750, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::performSearch, Throwable::printStackTrace));

        search_view.setOnCloseListener(this::onSearchCloseClicked);

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; searching is
                // driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                searchSubject.onNext(query);
                return true;
            }
        });

        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_search.setVisibility(View.GONE);
            }
        });

        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with an empty query collapses the field and brings back the label
                // that onSearchClicked hid.
                if (!hasFocus && search_view.getQuery().toString().isEmpty()) {
                    search_view.onActionViewCollapsed();
                    tv_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Returning false lets SearchView carry out its default close after the label is shown again.
     */
    private boolean onSearchCloseClicked() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Reloads from page one unless isRefreshing() returns true.
     */
    private void onSwipeRefresh() {
        if (!isRefreshing()) reloadNotices();
    }

    /**
     * The list is cleared and pushed to the adapter before pagination is reset, so the next
     * onNoticesLoaded sees an empty list and replaces it rather than appending to stale items.
     */
    public final void reloadNotices() {
        hideKeyboard();

        if (notices != null) {
            notices.clear();
            adapter.updateNotices(notices);
        }

        this.presenter.resetPagination();

        if (isOnlineCourse) {
            presenter.fetchOnlineCourseNotices(courseId);
        } else {
            presenter.fetchBatchNotices(batchCode);
        }
    }

    /** The host's load of this page (a pager page shown, or refreshed): the notices from the first page. */
    @Override
    public void loadData() {
        // Skipped before injection; on success the page is marked loaded and refetched from page
        // one.
        if (presenter != null) {
            setDataLoaded(true);
            reloadNotices();
        }
    }

    @OnClick(R.id.btn_make_announcement)
    public void onAddNoticeClicked() {
        if (presenter.shouldTrackAnalytics()) {
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("ACTION", "Add announcement click");
                properties.put("batchCode", batchCode);

                AnalyticsTracker2.trackEvent(properties, requireContext());
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }

        if (listener.canPostAnnouncement()) {
            if (canAddAnnouncement()) {
                AppConstants.logEvent(getContext(),"Add announcement click - OB");
                Intent intent = new Intent(getActivity(), CreateMessageActivity.class);
                // The course and batch branches send different extras and message types; the
                // composer opens with request code 555.
                if (isOnlineCourse) {
                    intent.putExtra(PARAM_COURSE_ID, courseId);
                    intent.putExtra(PARAM_IS_ONLINE_COURSE, isOnlineCourse);
                    intent.putExtra(param_message_type,"type_online_course_announcement");
                } else {
                    intent.putExtra(PARAM_BATCH_CODE, batchCode);
                    intent.putExtra(PARAM_BATCH_NAME, batchName);
                    intent.putExtra(param_message_type,"type_announcement");

                }
                startActivityForResult(intent, 555);
            } else {
                showErrorRes(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Order matters: the coownerSettings null check comes before getAnnouncementPermission is
     * called on it. For owner 42 with non-null settings that the presenter reports as not
     * accessible, the result depends only on whether the permission equals YES.
     */
    public final boolean canAddAnnouncement() {
        return batchOwnerId == -1 || coownerSettings == null || presenter.isBatchAccessible(batchOwnerId) || coownerSettings.getAnnouncementPermission() == AppConstants.YesNo.YES.getValue();
    }

    @Override
    public void showProgress() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void setUp(View view) {
        setupSearch();

        batchName = getArguments().getString(PARAM_BATCH_NAME);
        batchCode = getArguments().getString(PARAM_BATCH_CODE);
        batchOwnerId = getArguments().getInt(PARAM_BATCH_OWNER_ID, -1);
        coownerSettings = getArguments().getParcelable(param_coowner_settings);
        isOnlineCourse = getArguments().getBoolean(PARAM_IS_ONLINE_COURSE);
        courseId = getArguments().getInt(PARAM_COURSE_ID);
        if(presenter.isAnnouncementAllowed()) {
            btn_make_announcement.setVisibility(View.VISIBLE);
            tv_empty_sub_msg.setVisibility(View.VISIBLE);
        } else{
            btn_make_announcement.setVisibility(View.GONE);
            tv_empty_sub_msg.setVisibility(View.GONE);
        }
        adapter = new AnnouncementHistoryAdapter(getBaseActivity(), presenter,
                new ArrayList<>(), presenter.isAnnouncementAllowed());
        recyclerViewNotices.setHasFixedSize(true);
        recyclerViewNotices.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerViewNotices.setAdapter(adapter);

        adapter.setOnNoticeClickListener(this::onNoticeClicked);
        adapter.setOnAddClickListener(this::onAddNoticeClicked);
        adapter.setAdapterListener(this);

        recyclerViewNotices.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 items, a last visible position of 19 gives 19 + 1 == 20 and triggers the
                // next page. The loading flag is set before fetching so repeated scroll events do
                // not request the same page twice.
                if (layoutManager.findLastVisibleItemPosition() + 1 == layoutManager.getItemCount() && !presenter.isLoading()) {
                    if (presenter.hasMorePages()) {
                        presenter.setLoading(true);
                        if (isOnlineCourse) {
                            presenter.fetchOnlineCourseNotices(courseId);
                        } else {
                            presenter.fetchBatchNotices(batchCode);
                        }
                    }
                }

                // Any first visible position above 0 tells the host the list has scrolled away
                // from the top.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    listener.onScrollTopChanged(true);
                } else {
                    listener.onScrollTopChanged(false);
                }
            }
        });

        swipe_refresh_layout.setOnRefreshListener(this::onSwipeRefresh);

        refreshTimer = new Timer();

        // Help videos load only in batch mode.
        if (!isOnlineCourse) loadHelpVideos();

        subscribeToEvents();
    }

    public final void subscribeToEvents() {
        // Every event from the application's tracker reaches onBatchEventReceived on the emitting
        // thread, since no scheduler is given; the subscription is disposed with the others in
        // onDestroy.
        disposables.add(((ValmeraApplication) requireActivity().getApplicationContext())
                .getEventTracker().toObservable()
                .subscribe(events -> onBatchEventReceived(events)));
    }

    public boolean isRefreshing() {
        // Returns true only when the layout is bound and its spinner is not currently showing, and
        // false when unbound.
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    public final void onNoticeClicked(int position) {
        // A notice with status 2 is not forwarded to the host; any other goes to onNoticeSelected.
        if (notices.get(position)!=null && notices.get(position).getStatus() == 2){
            return;
        }
        listener.onNoticeSelected(notices.get(position));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notices_history, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.onDetach();
        listener = null;

        if (!disposables.isDisposed()) disposables.dispose();
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Host callbacks: a gate checked before opening the composer, the list's scrolled-from-top
     * state, and the notice the user picked.
     */
    public interface FragmentListener {
        boolean canPostAnnouncement();

        void onScrollTopChanged(boolean isFromTop);

        void onNoticeSelected(NoticeHistoryItem notice);
    }
}
