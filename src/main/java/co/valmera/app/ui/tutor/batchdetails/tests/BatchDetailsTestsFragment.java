/*
 * Shows the tests of one batch in a tab for both faculty and students. The injected presenter
 * loads full pages, next pages and search results, and calls back through the BatchTestsView
 * methods, which feed a BatchTestsAdapter and switch empty state, header and refresh spinners. Two
 * SwipeRefreshLayouts take turns: swipe_refresh_layout is active while the list is empty and
 * rv_swipe_refresh while it has rows, and updateEmptyState decides which. Taps are routed by role,
 * ownership and co-owner permissions to performance, attempt or create-test screens, and returning
 * from those screens reloads the list by request code. The host activity must implement
 * TestsHostListener, views are bound and the presenter attached in onCreateView, and setUp must
 * then read the arguments before batch-dependent calls run.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.peerchallenge.FooterCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import co.valmera.app.ui.common.appSharability.data.CleverTapEventData;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity;
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.stdy.R;

import com.google.android.material.appbar.AppBarLayout;

import app.core.main.data.analytics.BatchActionTracker;
import app.analytics.EventTracker;
import app.main.core.data.analytics.uxcam.UxCamHelper;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;
import app.common.ImageUtils;
import co.valmera.app.utils.events.BatchCodeEvent;
import app.core.main.utils.events.BooleanEvent;
import co.valmera.app.ui.base.BaseFragment;
import app.core.main.ui.common.share.ShareCallback;
import lib.app.core.ui.common.share.dialog.AppShareDialog;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import app.core.main.ui.tutor.batch.tests.BatchTestsAdapter;
import app.core.main.ui.tutor.batch.tests.BatchTestsView;
import app.core.main.ui.tutor.batch.tests.MvpPresenter;
import app.core.main.ui.tutor.batch.tests.TestActionListener;
import app.core.main.ui.tutor.batch.tests.TestListItem;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import rebus.permissionutils.PermissionEnum;

import java.util.HashMap;

import timber.log.Timber;
import java.util.List;

import javax.inject.Inject;

/**
 * Besides the presenter's view callbacks, it handles app bar offsets to gate the list's
 * pull-to-refresh, item taps from the adapter, and share callbacks for the dialog opened after a
 * test is created.
 */
public class BatchDetailsTestsFragment extends BaseFragment
        implements BatchTestsView,
                   AppBarLayout.OnOffsetChangedListener,
                   TestActionListener,
                   ShareCallback {

    public static final String TAG = BatchDetailsTestsFragment.class.getSimpleName();

    /**
     * onAttach casts the host to this contract and throws if it does not match.
     * canPostAnnouncement gates faculty taps and the assign-test flow, and onAddStudentsRequested
     * is called from the no-students dialog's positive button.
     */
    public interface TestsHostListener {
        void onAddStudentsRequested();

        boolean canPostAnnouncement();
    }

    @BindView(R.id.btn_add_test)
    public Button btn_add_test;

    @BindView(R.id.cl_header)
    public CoordinatorLayout cl_header;

    @BindView(R.id.iv_bottom_points)
    public ImageView ivBottomPoints;

    @BindView(R.id.iv_next)
    public ImageView ivNext;

    @BindView(R.id.iv_points)
    public ImageView ivPoints;

    @BindView(R.id.iv_rank)
    public ImageView ivRank;

    @BindView(R.id.iv_win_card_points)
    public ImageView ivWinCardPoints;

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @BindView(R.id.ll_challenges)
    public LinearLayout ll_challenges;

    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    @BindView(R.id.ll_item_batch_test_header)
    public LinearLayout ll_item_batch_test_header;

    /**
     * Besides showing the empty state, its visibility is read by onAddTestClicked to choose the
     * analytics event name.
     */
    @BindView(R.id.ll_no_tests)
    public View ll_no_tests;

    @BindView(R.id.ll_upper_data)
    public LinearLayout ll_upper_data;

    @BindView(R.id.ll_win_card)
    public CardView ll_win_card;

    /**
     * Null until initViews injects it, which is why onRetry and onDestroy check it first.
     */
    @Inject
    public MvpPresenter<BatchTestsView> presenter;

    /**
     * Used only by trackAssignTestClick; the other analytics calls go through
     * EventTracker.INSTANCE and BatchActionTracker.
     */
    @Inject
    public UxCamHelper eventTracker;

    @BindView(R.id.progressbar)
    public ProgressBar progressBar;

    @BindView(R.id.rl_background_image)
    public RelativeLayout rlBackgroundImage;

    @BindView(R.id.rl_win_points)
    public RelativeLayout rlWinPoints;

    @BindView(R.id.rl_tests_present)
    public RelativeLayout rl_tests_present;

    /**
     * Pull-to-refresh around the populated list; its listener reruns the current search or the
     * full fetch. updateEmptyState enables it only when there are rows, and onOffsetChanged only
     * while the app bar is fully expanded.
     */
    @BindView(R.id.rv_swipe_refresh)
    public SwipeRefreshLayout rv_swipe_refresh;

    @BindView(R.id.rv_tests)
    public RecyclerView rv_tests;

    public TestsHostListener listener;

    @BindView(R.id.search_view)
    public SearchView search_view;

    public BatchBaseModel batch;

    /**
     * Pull-to-refresh for the empty state. Its enabled flag also decides which layout
     * showRefreshing spins and which one canRefresh inspects.
     */
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    /**
     * Holds the app event stream subscription so onDestroy can dispose it; onDestroy dereferences
     * it, so subscribeToRxEvents must have run.
     */
    public Disposable subscription;

    public BatchTestsAdapter adapter;
    public HelpVideoData helpVideo = null;
    /**
     * Set from the count in onTestsLoadedWithScoreboard. When false, showAssignTestDialog shows
     * the no-students dialog instead of opening CreateTestActivity. Starts true, so the create
     * screen is reachable before the first scoreboard load.
     */
    public Boolean hasTests = true;
    public BatchCoownerSettings coownerSettings;
    /**
     * Set when non-blank text is typed and cleared by the next search result, so the list scrolls
     * to the top once per new query.
     */
    public boolean searching;
    /**
     * Raised by resetSearch around its setQuery call, so the text listener skips resubmitting the
     * cached list and scrolling when the clear comes from code.
     */
    public boolean pendingClear;

    @BindView(R.id.tv_point)
    public TextView textPoints;

    @BindView(R.id.tv_rank)
    public TextView textRank;

    @BindView(R.id.tv_points)
    public TextView tvPoints;

    @BindView(R.id.tv_rank_string)
    public TextView tvRank;

    @BindView(R.id.tv_scoreboard)
    public TextView tvScoreboard;

    @BindView(R.id.tv_win_card_points)
    public TextView tvWinCardPoints;

    @BindView(R.id.tv_win_points)
    public TextView tvWinPoints;

    @BindView(R.id.tv_challenges)
    public TextView tv_challenges;

    @BindView(R.id.tv_empty_sub_msg)
    public TextView tv_empty_sub_msg;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    /**
     * Stores both models under the keys setUp reads back. The same key strings are reused as
     * Intent extras for the child screens.
     */
    public static BatchDetailsTestsFragment newInstance(BatchBaseModel batch, BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batch);
        args.putParcelable("param_coowner_settings", coownerSettings);

        BatchDetailsTestsFragment fragment = new BatchDetailsTestsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Views are bound before injection, and the presenter is attached only after injection has
     * filled it in.
     */
    public final void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        final ViewGroup rootView = (ViewGroup) view;

        setupUi(rootView);
    }

    @Override
    public void setUp(View view) {
        // getArguments must be non-null, so the fragment has to be created through newInstance or
        // given equivalent arguments. These reads replace anything set earlier through setBatch or
        // setCoownerSettings.
        BatchDetailsTestsFragment.this.batch = getArguments().getParcelable("param_batch_details");
        BatchDetailsTestsFragment.this.coownerSettings = getArguments().getParcelable("param_coowner_settings");

        // The header row and the add-test controls are shown only to faculty.
        ll_item_batch_test_header.setVisibility(ViewUtils.toVisibility(presenter.isFaculty()));

        setAddTestVisibility(presenter.isFaculty());

        setupHelpVideos();

        // The adapter starts with whatever list the presenter already holds; later loads replace
        // it through submitList.
        this.adapter = new BatchTestsAdapter(presenter.getTests(), this);
        rv_tests.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_tests.setAdapter(adapter);

        rv_tests.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load the next page once the list has come to rest at its bottom
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Records whether a query was active when this page was requested. The lambda
                    // given to loadMoreTests reports true once that has flipped, for example when
                    // no query existed at scroll time and the user has since typed one.
                    final boolean hadQuery = hasSearchQuery();

                    BatchDetailsTestsFragment.this.presenter.loadMoreTests(
                            BatchDetailsTestsFragment.this.batch.getBatchCode(),
                            BatchDetailsTestsFragment.this.getSearchQuery(),
                            () -> hasSearchQuery() != hadQuery
                    );
                }
            }
        });

        setupSearch();

        // A pull on the empty-state layout drops any search and reloads the whole list.
        swipe_refresh_layout.setOnRefreshListener(() -> refreshBatchTests());

        // A pull on the populated list keeps the search and refreshes the current result set.
        rv_swipe_refresh.setOnRefreshListener(() -> refreshSearchTests());

        subscribeToRxEvents();
    }

    /**
     * resetSearch runs first so the query box matches the unfiltered fetch. The fetch goes ahead
     * only when canRefresh returns false, that is when the enabled layout reports it is
     * refreshing.
     */
    private void refreshBatchTests() {
        resetSearch();
        if (!canRefresh()) {
            presenter.fetchTests(batch.getBatchCode());
        }
    }

    /**
     * Uses the same refreshing gate as refreshBatchTests. A blank box fetches the full first page,
     * and any other text reruns the search with the untrimmed query.
     */
    private void refreshSearchTests() {
        if (!canRefresh()) {
            if (getSearchQuery() == null) {
                presenter.fetchTests(batch.getBatchCode());
            } else {
                presenter.searchTests(batch.getBatchCode(), getSearchQuery());
            }
        }
    }

    /**
     * Only the list's layout is driven here; hideRefreshing stops both.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        rv_swipe_refresh.setRefreshing(refreshing);
    }

    @Override
    public boolean isStudent() {
        return presenter.isStudent();
    }

    /**
     * Unlike the pull handlers this always fetches. It is used after child screens return and when
     * a BooleanEvent arrives.
     */
    public final void reloadTests() {
        resetSearch();
        presenter.fetchTests(batch.getBatchCode());
    }

    /**
     * Takes the first non-null entry whose type equals the ASSIGN_TEST value. The row is shown
     * only when such an entry exists and the user is faculty, and its label comes from that
     * entry's button text.
     */
    public final void setupHelpVideos() {
        if (presenter.getHelpVideos() == null) return;
        for (HelpVideoData data : presenter.getHelpVideos()) {
            if (data != null && data.getType().equals(AppConstants.HelpVideoType.ASSIGN_TEST.getValue())) {
                helpVideo = data;
                break;
            }
        }
        if (helpVideo != null && presenter.isFaculty()) {
            ll_help_videos.setVisibility(View.VISIBLE);
            TextView v = ll_help_videos.findViewById(R.id.tv_help_text);
            v.setText(helpVideo.getButtonText());
        } else {
            ll_help_videos.setVisibility(View.GONE);
        }

        ll_help_videos.setOnClickListener(this::onHelpVideoClicked);
    }

    private void onHelpVideoClicked(View view) {
        DeepLinkNavigator.openDeeplink(getActivity(), helpVideo);
    }

    /**
     * Paints the SearchView's internal search_plate white, then wires open, close and text
     * listeners.
     */
    public final void setupSearch() {
        search_view.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(R.color.white));

        search_view.setOnSearchClickListener(this::onSearchOpened);
        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default handling; results are
                // already requested on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Empty and whitespace-only text both count as a cleared search, matching the test
                // in getSearchQuery.
                if (TextUtils.isEmpty(query) || query.trim().length() == 0) {
                    presenter.clearSearch();
                    // When resetSearch caused the clear, the caller fetches a fresh list itself,
                    // so the cached list is not resubmitted; the flag is consumed here.
                    if (!pendingClear) {
                        adapter.submitList(presenter.getTests());
                        scrollTestsToTop();
                    } else {
                        pendingClear = false;
                    }
                    // Reads the adapter's count after the resubmit: with no rows, the header is
                    // hidden and the empty state is shown, with the add-test controls for faculty
                    // only.
                    if (adapter.getItemCount() == 0) {
                        cl_header.setVisibility(View.GONE);
                        ll_no_tests.setVisibility(View.VISIBLE);
                        setAddTestVisibility(presenter.isFaculty());
                    } else {
                        ll_upper_data.setVisibility(View.VISIBLE);
                        cl_header.setVisibility(View.VISIBLE);
                        ll_no_tests.setVisibility(View.GONE);
                    }
                } else {
                    // The next search result sees this flag and scrolls to the top once.
                    searching = true;
                    presenter.searchTests(BatchDetailsTestsFragment.this.batch.getBatchCode(), query);
                }
                return true;
            }
        });
    }

    /**
     * The add button and the empty-state sub-message always share one visibility.
     */
    public final void setAddTestVisibility(boolean visible) {
        btn_add_test.setVisibility(ViewUtils.toVisibility(visible));
        tv_empty_sub_msg.setVisibility(ViewUtils.toVisibility(visible));
    }

    /**
     * Spins whichever layout is currently enabled: the empty-state layout when it is enabled,
     * otherwise the list's.
     */
    @Override
    public void showRefreshing() {
        if (swipe_refresh_layout.isEnabled()) {
            swipe_refresh_layout.setRefreshing(true);
        } else {
            rv_swipe_refresh.setRefreshing(true);
        }
    }

    @Override
    public void hideRefreshing() {
        swipe_refresh_layout.setRefreshing(false);
        rv_swipe_refresh.setRefreshing(false);
    }

    /**
     * With no query, the result is the full list and always replaces the adapter contents. With a
     * query, the rows are applied only when hasMore is true and are otherwise logged and dropped,
     * but the empty state below is still updated from tests.size(). For example, a search result
     * with zero rows and hasMore false leaves the old rows in the adapter while showing the empty
     * view and hiding the header.
     */
    @Override
    public void onTestsLoaded(String query, boolean hasMore, List<? extends TestListItem> tests) {
        if (TextUtils.isEmpty(query)) {
            adapter.submitList(tests);
            ll_upper_data.setVisibility(View.VISIBLE);
        } else {
            if (hasMore) {
                adapter.submitList(tests);
            } else {
                Timber.w("Ignoring Update.(" + tests.size() + ")\n" + tests);
            }

            // The scroll runs only for the first result after a typing change, not for later pages
            // of the same search.
            if (searching) {
                searching = false;
                scrollTestsToTop();
            }

            // An empty search result hides the add-test controls whatever the role, unlike the
            // full-list empty state.
            if (tests.size() == 0) {
                setAddTestVisibility(false);
                ll_no_tests.setVisibility(View.VISIBLE);
                cl_header.setVisibility(View.GONE);
            } else {
                ll_upper_data.setVisibility(View.GONE);
                ll_no_tests.setVisibility(View.GONE);
                cl_header.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * count -1 is treated like zero, so a count of 3 makes hasTests true while 0 or -1 makes it
     * false. The visible empty state follows tests.size() instead, and the scoreboard is bound on
     * every load.
     */
    @Override
    public void onTestsLoadedWithScoreboard(List<? extends TestListItem> tests, int count, ScoreBoardSummary summary, FooterCard footerCard) {
        if (count != -1) {
            hasTests = count > 0;
        } else {
            hasTests = false;
        }

        adapter.submitList(tests);
        scrollTestsToTop();

        updateEmptyState(tests.size());

        //binding scoreboard
        bindScoreboard(summary,footerCard);
    }

    /**
     * Swaps the two refresh layouts together with the content. For example, 5 rows shows the list
     * and enables only rv_swipe_refresh, while 0 rows shows the empty view and enables only
     * swipe_refresh_layout, so a pull works in either state.
     */
    public final void updateEmptyState(int listSize) {
        if (listSize > 0) {
            cl_header.setVisibility(View.VISIBLE);
            ll_no_tests.setVisibility(View.GONE);

            rl_tests_present.setVisibility(View.VISIBLE);
            swipe_refresh_layout.setEnabled(false);
            rv_swipe_refresh.setEnabled(true);
        } else {
            ll_no_tests.setVisibility(View.VISIBLE);
            setAddTestVisibility(presenter.isFaculty());

            swipe_refresh_layout.setEnabled(true);
            rv_swipe_refresh.setEnabled(false);

            rl_tests_present.setVisibility(View.GONE);
        }
    }

    /**
     * setUp reassigns this from the arguments, so a value set before setUp runs is replaced.
     */
    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    @Override
    public PermissionEnum[] getPermissions(String... perms) {
        return presenter.getPermissions(perms);
    }

    @Override
    public OrganizationDetails getOrganizationDetails() {
        return presenter.getOrganizationDetails();
    }

    /**
     * The view event is logged first; any exception from logging is sent to CrashLogger and
     * navigation still happens. Faculty whose host allows posting open the faculty performance
     * screen when they own the batch or hold test permission, and see an error otherwise. Everyone
     * else, including faculty whose host disallows posting, goes to the student performance
     * screen: with false when getTestDateType is 2, or with true for an attempted online or
     * practice test. Any other test does nothing.
     */
    @Override
    public void onTestClicked(TestBaseModel test) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("batchId",this.batch.getBatchId());
            props.put("batchCode",this.batch.getBatchCode());
            props.put("testId",test.getBatchTestId());
            props.put("testName",test.getTestName());
            props.put("actionType","VIEW");
            EventTracker.INSTANCE.logEvent(requireContext(), props);
        }catch (Exception e){
            CrashLogger.logException(e);
        }

        if (presenter.isFaculty() && listener.canPostAnnouncement()) {
            if (isOwnerOrTestPermitted()) {
                if (test.getTestType() == AppConstants.TestType.Practice.getValue()) {
                    trackBatchEvent("DPP clicked", batch);
                }
                openOngoingTestPerformance(test, true);
                return;
            }
            showErrorRes(R.string.faculty_access_error);
        } else if (test.getTestDateType() == 2) {
            openTestPerformance(test, false);
        } else if ((test.getTestType() == AppConstants.TestType.Online.getValue() || test.getTestType() == AppConstants.TestType.Practice.getValue()) && test.getIsAttempted() == AppConstants.YesNo.YES.getValue()) {
            openTestPerformance(test, true);
        }
    }

    /**
     * Request 777 reloads the list on return whatever the result, so edits made on that screen
     * show up.
     */
    public final void openOngoingTestPerformance(TestBaseModel test, boolean isOngoing) {
        Intent intent = new Intent(getActivity(), TestPerformanceActivity.class);
        intent.putExtra("param_test", test);
        intent.putExtra("param_batch_details", batch);
        intent.putExtra("param_coowner_settings", this.coownerSettings);
        intent.putExtra("param_is_ongoing", isOngoing);
        startActivityForResult(intent, 777);
    }

    /**
     * Short-circuits on ownership, so coownerSettings is read only for non-owners and must then be
     * non-null.
     */
    public final boolean isOwnerOrTestPermitted() {
        return presenter.isOwner(batch.getOwnerId()) || coownerSettings.getTestPermission() == AppConstants.YesNo.YES.getValue();
    }

    /**
     * Request 102 reloads the list on return whatever the result.
     */
    public final void openTestPerformance(TestBaseModel test, boolean isStudentView) {
        Intent intent = new Intent(getActivity(), StudentTestPerformanceActivity.class);
        intent.putExtra("param_test", test);
        intent.putExtra("param_batch_details", batch);
        intent.putExtra(StudentTestPerformanceActivity.PARAM_IS_ONGOING_KEY, isStudentView);
        startActivityForResult(intent, 102);
    }

    /**
     * Chooses among three screens by link fields. Links of the online test type checked first open
     * WebTestActivity with the URL, and only a RESULT_OK return reloads the list. A missing or YES
     * isNative opens the native instructions screen without a result callback. Any other link
     * opens the CMS web view, and its return always reloads.
     */
    @Override
    public void onTestLinkReceived(TestLinkModel.TestLink testLink, TestBaseModel test) {
        if (testLink.getOnlineTestType() == AppConstants.OnlineTestType.PRO_PROFS.getValue()) {
            startActivityForResult(new Intent(getActivity(), WebTestActivity.class)
                    .putExtra("PARAM_TEST", test)
                    .putExtra("PARAM_URL", testLink.getUrl()), 1324);
        } else if (testLink.getIsNative() == null || testLink.getIsNative() == AppConstants.YesNo.YES.getValue()) {
            startActivity(new Intent(getActivity(), InstructionsActivity.class)
                    .putExtra("PARAM_TEST_ID", testLink.getTestId())
                    .putExtra("PARAM_CMS_ACT", testLink.getCmsAccessToken()));
        } else {
            startActivityForResult(new Intent(getActivity(), CMSWebviewActivity.class).putExtra("PARAM_CMS_URL", testLink.getUrl()), 101);
        }
    }

    /**
     * res -1 is Activity.RESULT_OK. Codes 777, 101, 102 and 1231 reload on any result; 434 and
     * 1324 reload only on OK.
     */
    @Override
    public void onActivityResult(final int req, int res, Intent data) {
        if (req == 777) {
            reloadTests();
        } else if (req == 434) {
            if (res == -1) {
                // On OK, data is dereferenced without a null check, so the create screen must
                // return an Intent with its result.
                TestBaseModel test = data.getParcelableExtra("param_test");

                AppSharingData appSharingData = data.getParcelableExtra("PARAM_SHAREABILITY_DATA");

                // The share dialog appears only when the create screen returned sharing data. This
                // fragment is passed as its ShareCallback, and the list is reloaded either way.
                if (appSharingData != null) {

                    appSharingData.setEventData(new CleverTapEventData("BATCH_TEST_CREATED", null));
                    AppShareDialog.Companion.create(getContext(), appSharingData, this).show();
                }

                reloadTests();
            }
        } else if (req == 1324) {
            if (res == -1) {
                reloadTests();
            }
        } else if (req == 101) {
            reloadTests();
        } else if (req == 102) {
            reloadTests();
        } else if (req == 1231) {
            reloadTests();
        }
    }

    /**
     * The event name tells apart clicks made from the empty state and from the populated list.
     */
    @OnClick(R.id.btn_add_test)
    public void onAddTestClicked() {
        if (ll_no_tests.getVisibility() == View.VISIBLE) {
            trackAssignTestClick("Assign Test Empty State Click", this.batch);
        } else {
            trackAssignTestClick("Assign Test click", this.batch);
        }
        showAssignTestDialog("BUTTON");
    }

    /**
     * Sends id, code and name of the given batch with the event name through the injected
     * eventTracker.
     */
    public final void trackAssignTestClick(String s, BatchBaseModel batch) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("batchId", batch.getBatchId());
        params.put("batchCode", batch.getBatchCode());
        params.put("batchName", batch.getName());
        eventTracker.logEvent(s, params);
    }

    /**
     * The no-students dialog is built and the action is logged on every call, even when nothing is
     * opened. Nothing further happens unless the host allows posting. Then non-owners without test
     * permission get an error. With hasTests true, CreateTestActivity opens under request 434.
     * Otherwise owners or co-owners with student-management permission get the dialog, whose
     * positive button asks the host to add students, and everyone else gets an error.
     */
    public void showAssignTestDialog(String from) {
        Dialog testDialog = new ConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, getString(R.string.no_students_added), getString(R.string.no_students_in_batch_please_add_students), getString(R.string.add_students), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onNegativeClick(int requestCode) {
            }

            @Override
            public void onPositiveClick(int requestCode) {
                listener.onAddStudentsRequested();
            }
        }, true, getString(R.string.cancel), true);
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("from",from);
            props.put("batchId",this.batch.getBatchId());
            props.put("batchCode",this.batch.getBatchCode());
            EventTracker.INSTANCE.logAction(requireContext(), props);
        }catch (Exception e){
            CrashLogger.logException(e);
        }
        if (listener.canPostAnnouncement()) {
            AppConstants.trackEvent(getActivity(), "Assign test click");
            if (isOwnerOrTestPermitted()) {
                if (hasTests) {
                    Intent intent = new Intent(getActivity(), CreateTestActivity.class);
                    intent.putExtra("param_batch_details", batch);
                    startActivityForResult(intent, 434);
                } else if (presenter.isOwner(this.batch.getOwnerId()) || this.coownerSettings.getStudentManagementPermission() == AppConstants.YesNo.YES.getValue()) {
                    if (!testDialog.isShowing()) {
                        testDialog.show();
                    }
                } else {
                    showErrorRes(R.string.faculty_access_error);
                }
            } else {
                showErrorRes(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Brings back the placeholder label hidden when search opened. Returning false lets SearchView
     * finish its own collapse.
     */
    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);

        return false;
    }

    private void onSearchOpened(View view) {
        tv_search.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TestsHostListener)
            listener = (TestsHostListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    /**
     * The pager host's first load of this page (BaseFragment.loadData): the first page of tests.
     */
    @Override
    public void loadData() {
        setDataLoaded(true);
        // The first page load shares onRetry's null guards and progress display.
        onRetry();
    }

    @Override
    public void onRetry() {
        // Does nothing until both injection and setUp have run, so an early call from the host is
        // ignored.
        if (presenter != null && batch != null) {
            presenter.fetchTests(batch.getBatchCode());
            showProgress();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tests, container, false);
        initViews(view);
        return view;
    }

    /**
     * Detaches the presenter, stops the event subscription and drops the host reference before the
     * base class tears down.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }

        if (!subscription.isDisposed()) {
            subscription.dispose();
        }

        listener = null;

        super.onDestroy();
    }

    // Checks whichever refresh layout is currently enabled
    public boolean canRefresh() {
        if (swipe_refresh_layout.isEnabled()) {
            return swipe_refresh_layout == null || swipe_refresh_layout.isRefreshing() ?
                    false :
                    true;
        } else {
            return rv_swipe_refresh == null || rv_swipe_refresh.isRefreshing() ?
                    false :
                    true;
        }
    }

    /**
     * Subscribes to the event stream exposed by the application object. The Disposable it returns
     * is kept in subscription for onDestroy.
     */
    public final void subscribeToRxEvents() {
        subscription = new CompositeDisposable();
        this.subscription = ((ValmeraApplication) requireActivity()
                .getApplicationContext())
                .getEventTracker()
                .toObservable()
                .subscribe(this::onRxEvent);
    }

    /**
     * The two checks are independent. Any BooleanEvent reloads regardless of its value, and a
     * BatchCodeEvent rewrites the batch code used by later fetches, searches and page loads.
     */
    private void onRxEvent(Object event) throws Exception {
        if (event instanceof BooleanEvent) {
            reloadTests();
        }

        if (event instanceof BatchCodeEvent) {
            batch.setBatchCode(((BatchCodeEvent) event).getBatchCode());
        }
    }

    /**
     * True whenever getSearchQuery would return non-blank text.
     */
    public final boolean hasSearchQuery() {
        return getSearchQuery() != null;
    }

    /**
     * Returns null for empty or whitespace-only text and otherwise the text untrimmed, so "  abc "
     * comes back with its spaces.
     */
    public final String getSearchQuery() {
        CharSequence query = search_view.getQuery();

        return !TextUtils.isEmpty(query) && query.toString().trim().length() != 0 ?
                query.toString() :
                null;
    }

    public final void scrollTestsToTop() {
        rv_tests.scrollToPosition(0);
    }

    /**
     * The flag is raised before setQuery so a listener call made during it skips the resubmit, and
     * lowered after in case no call happened. setQuery is passed false so nothing is submitted;
     * focus is then dropped and the view collapsed to its icon.
     */
    public final void resetSearch() {
        pendingClear = true;
        search_view.setQuery("", false);
        pendingClear = false;
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    /**
     * An offset of 0 means the app bar is fully expanded, so a pull on the list starts a refresh
     * only at the top. This enabled flag and the one set by updateEmptyState overwrite each other,
     * and whichever ran last wins.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        rv_swipe_refresh.setEnabled(verticalOffset == 0);
    }

    /**
     * Expands a collapsed SearchView on a tap anywhere on it and hides the placeholder label, as
     * the search-open listener does.
     */
    @OnClick({R.id.search_view})
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so state must come
     * from arguments rather than constructor parameters.
     */
    public BatchDetailsTestsFragment() {
        searching = false;
        pendingClear = false;
    }

    /**
     * Does nothing for non-students, leaving those views as inflated. A null summary hides the
     * challenges section, while a non-null summary with a null card shows the title but leaves the
     * card views unchanged. The footer inside the card and the separate footerCard each toggle
     * their own row. The third argument to setTextColorFromHex is a default hex color string
     * passed alongside the server color.
     */
    public final void bindScoreboard(ScoreBoardSummary scoreBoardSummary,FooterCard footerCard) {
        if(presenter.isStudent()){
            if (scoreBoardSummary!=null){
                tv_challenges.setVisibility(View.VISIBLE);
                ll_challenges.setVisibility(View.VISIBLE);
                tv_challenges.setText(scoreBoardSummary.getTitle());

                ScoreBoardCard f = scoreBoardSummary.getScoreboardCard();
                if (f!=null){
                    //set rank and points
                    ImageUtils.loadImage(ivRank, f.getInfo().getIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_rank));
                    tvRank.setText(f.getInfo().getSubHeading());
                    textRank.setText(f.getInfo().getHeading());

                    ImageUtils.loadImage(ivPoints, f.getInfo2().getIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_price_cut));
                    tvPoints.setText(f.getInfo2().getSubHeading());
                    textPoints.setText(f.getInfo2().getHeading());

                    //set Background
                    ImageUtils.loadBackgroundImage(rlBackgroundImage,f.getBackgroundUrl());

                    //set Scoreboard button
                    tvScoreboard.setText(f.getCta().getText());
                    ImageUtils.setTextColorFromHex(tvScoreboard,f.getCta().getTextColor(),"#009AE0");
                    // The click handler captures the card, so a later bind attaches a new handler
                    // for the new card. The click is always tracked, and a null deeplink only
                    // skips navigation.
                    tvScoreboard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackBatchEvent("Scoreboard click",batch);
                            if (f.getCta().getDeeplink()!=null){
                                DeeplinkModel deeplinkModel = f.getCta().getDeeplink();
                                DeepLinkNavigator.openDeeplinkWithParams(requireContext(),deeplinkModel,null);
                            }
                        }
                    });

                    if (f.getFooter()!=null){
                        //set bottom footer
                        rlWinPoints.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(ivBottomPoints, f.getFooter().getLeftIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_flag_circle));
                        ImageUtils.loadImage(ivNext, f.getFooter().getRightIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black));
                        tvWinPoints.setText(f.getFooter().getText());
                        ImageUtils.setTextColorFromHex(tvWinPoints,f.getFooter().getTextColor(),"#000000");

                        rlWinPoints.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackBatchEvent("View all challenges click",batch);
                                if (f.getFooter().getDeeplink()!=null){
                                    DeeplinkModel deeplinkModel = f.getFooter().getDeeplink();
                                    DeepLinkNavigator.openDeeplinkWithParams(requireContext(),deeplinkModel,null);
                                }
                            }
                        });
                    }else {
                        rlWinPoints.setVisibility(View.GONE);
                    }
                }

            } else {
                tv_challenges.setVisibility(View.GONE);
                ll_challenges.setVisibility(View.GONE);
            }

            // This win card is bound independently of the summary, so it can show even when the
            // challenges section is hidden.
            if (footerCard!=null){
                //set Win card
                ll_win_card.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(ivWinCardPoints, footerCard.getLeftIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black));
                tvWinCardPoints.setText(footerCard.getText());
                ImageUtils.setTextColorFromHex(tvWinCardPoints,footerCard.getTextColor(),"#000000");

                ll_win_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackBatchEvent("View all challenges click",batch);
                        if (footerCard.getDeeplink()!=null){
                            DeeplinkModel deeplinkModel = footerCard.getDeeplink();
                            DeepLinkNavigator.openDeeplinkWithParams(requireContext(),deeplinkModel,null);
                        }
                    }
                });
            }else {
                ll_win_card.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs an ATTEMPT event, with failures sent to CrashLogger, then acts only on online or
     * practice tests. Non-students get a message. With an attempt deeplink, every "{hash}" in its
     * first parameter is replaced with the user's magic hash, a null parameter is passed on as
     * null, and the web view opens under request 1231, which reloads the list on return. Without a
     * deeplink, the presenter is asked to start the attempt.
     */
    @Override
    public void onAttemptClicked(TestBaseModel testBaseModel) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("batchId",this.batch.getBatchId());
            props.put("batchCode",this.batch.getBatchCode());
            props.put("testId",testBaseModel.getBatchTestId());
            props.put("testName",testBaseModel.getTestName());
            props.put("actionType","ATTEMPT");
            EventTracker.INSTANCE.logEvent(requireContext(), props);
        }catch (Exception e){
            CrashLogger.logException(e);
        }
        if (testBaseModel.getTestType() == AppConstants.TestType.Online.getValue() || testBaseModel.getTestType() == AppConstants.TestType.Practice.getValue()){
            if (presenter.isStudent()){
                if (testBaseModel.getAttemptDeeplink()!=null){

                    String paramOne = testBaseModel.getAttemptDeeplink().getParamOne();

                    if (paramOne!=null && paramOne.contains("{hash}")) {
                        paramOne = paramOne.replace("{hash}", presenter.getUserInfo().getMagicHash());
                    }

                    Intent intent = new Intent(requireContext(), PeerChallengeWebViewActivity.class);
                    intent.putExtra("PARAM_URL", paramOne);
                    intent.putExtra("PARAM_TEST_NAME", testBaseModel.getTestName());
                    intent.putExtra("PARAM_TITLE", batch.getName());
                    startActivityForResult(intent, 1231);
                }else {
                    presenter.requestAttempt(testBaseModel);
                }
            }else {
                showMessage(getString(R.string.only_students_can_give_test));
            }
        }

    }

    /**
     * Empty or null code, name, category, subject and course values are left out rather than sent
     * blank. Batch id, action and the fixed screen name are always sent, and any exception is
     * passed to CrashLogger so tracking cannot break the click that called it.
     */
    public final void trackBatchEvent(String action, BatchBaseModel batch) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", action);
            props.put("batchId", batch.getBatchId());
            if (batch.getBatchCode() != null && !batch.getBatchCode().isEmpty())
                props.put("batchCode", batch.getBatchCode());
            if (batch.getName() != null && !batch.getName().isEmpty())
                props.put("batchName", batch.getName());
            if (batch.getCategoryName() != null && !batch.getCategoryName().isEmpty())
                props.put("batchCategory", batch.getCategoryName());
            if (batch.getSubjectName() != null && !batch.getSubjectName().isEmpty())
                props.put("batchSubject", batch.getSubjectName());
            if (batch.getCourseName() != null && !batch.getCourseName().isEmpty())
                props.put("batchCourse", batch.getCourseName());
            props.put("Screen name", "test_tab");
            BatchActionTracker.INSTANCE.track(props, requireContext());
        }catch (Exception e){
            CrashLogger.logException(e);
        }
    }
}
