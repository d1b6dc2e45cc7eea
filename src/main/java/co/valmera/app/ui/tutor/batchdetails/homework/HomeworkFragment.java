/*
 * Shows a batch's homework list in a tab and sends taps to the create and detail screens,
 * depending on the user's role and co-owner permissions. setUp loads the fragment arguments into
 * the injected HomeworkPresenter, builds the HomeworkAdapter and attaches the scroll, refresh,
 * search and event listeners. The presenter then calls back showLoading, hideLoading and
 * showHomeworks. Reaching the bottom of the NestedScrollView fetches the next page. A search, an
 * app-wide event or a RESULT_OK from a child screen clears the list and fetches again from the
 * first page. The host activity must implement HomeworkFragmentListener, which gates posting and
 * tracks scroll and tab state.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.core.view.ViewCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.valmera.stdy.R;

import app.analytics.AnalyticsTracker3;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;
import co.valmera.app.utils.events.BatchCodeEvent;
import app.core.main.utils.events.BooleanEvent;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import shared.app.core.ui.tutor.batch.homework.HomeworkPresenter;
import shared.app.core.ui.tutor.batch.homework.HomeworkView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class HomeworkFragment extends BaseFragment implements HomeworkView {

    public static final String TAG = HomeworkFragment.class.getSimpleName();

    @BindView(R.id.nested_scroll_view)
    public NestedScrollView nestedScrollView;

    @BindView(R.id.rv_homework)
    public RecyclerView rv_homework;

    @BindView(R.id.ll_homework_header)
    public LinearLayout ll_homework_header;

    @BindView(R.id.tv_empty_sub_msg)
    public TextView tv_empty_sub_msg;

    @BindView(R.id.ll_no_homeworks)
    public LinearLayout ll_no_homeworks;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.btn_make_homework)
    public Button btn_make_homework;

    @BindView(R.id.button_add_homework_header)
    public Button button_add_homework_header;

    @BindView(R.id.search_layout)
    public LinearLayout search_layout;

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.tvNoAssignments)
    public TextView tvNoAssignments;

    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    /**
     * Set by setupHelpVideo to the first help video whose type is ADD_ASSIGNMENT. It stays null
     * when there is none, and then the help row is hidden.
     */
    public HelpVideoData helpVideoData = null;

    @Inject
    public HomeworkPresenter<HomeworkView> presenter;

    @OnClick({R.id.btn_make_homework, R.id.button_add_homework_header})
    public void onAddHomeworkClicked() {
        // The dialog is built on every tap but shown only on the no-students branch. Its positive
        // button asks the host to add students, and its negative button does nothing.
        final Dialog confirmDialog = new ConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, getString(R.string.no_students_added), getString(R.string.no_student_in_batch_to_allot_assignment), getString(R.string.add_students), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int type) {
                listener.onAddStudentsRequested();
            }

            @Override
            public void onNegativeClick(int type) {
            }
        }, true, getString(R.string.cancel_caps), true);


        // If the host refuses posting, the tap does nothing at all.
        if (listener.canPostAnnouncement()) {
            // hasStudents starts true and is overwritten by each showHomeworks. So until the first
            // page arrives, the tap takes the create path.
            if (hasStudents) {
                if (canEditHomework()) {
                    Intent intent = new Intent(getActivity(), AddHomeworkActivity.class);
                    intent.putExtra("PARAM_BATCH_ID", presenter.getBatchId());
                    intent.putExtra(PARAM_BATCH_CODE, presenter.getBatchCode());
                    intent.putExtra(PARAM_TOTAL_STU, totalStudents);
                    // The result comes back through onActivityResult with code 90 and reloads the
                    // list on RESULT_OK.
                    startActivityForResult(intent, ADD_HOMEWORK_REQUEST);
                } else {
                    showToastRes(R.string.faculty_access_error);
                }
            } else {
                // With no students, the dialog is offered to the batch owner, when co-owner
                // settings are absent, or when student management is YES. Anyone else gets the
                // access error.
                if (presenter.isBatchOwner(batchOwnerId) || presenter.getCoownerSettings() == null || presenter.getCoownerSettings().getStudentManagementPermission() == AppConstants.YesNo.YES.getValue()) {
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                } else {
                    showErrorRes(R.string.faculty_access_error);
                }
            }
        }
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Expands the SearchView only when it is collapsed, and hides the placeholder label that
        // sits over it.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Created in setupSearch. Query text changes push into it, and its debounced output drives
     * filterHomeworks.
     */
    public PublishSubject<String> searchSubject = null;
    /**
     * Holds the search subscription and the event-bus subscription. Both are disposed together in
     * onDestroy.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    private static final String PARAM_BATCH_CODE = "PARAM_BATCH_CODE";
    private static final String PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID";
    private static final String PARAM_TOTAL_STU = "PARAM_TOTAL_STU";

    /**
     * Request codes are 90 for create, 3771 for tutor detail and 2131 for student detail.
     * onActivityResult reloads for all three on RESULT_OK.
     */
    private static final int ADD_HOMEWORK_REQUEST = 90;

    public HomeworkAdapter adapter;
    public Timer timer;
    /**
     * Its pending callbacks and messages are cleared in onDestroy.
     */
    public final Handler handler = new Handler();

    /**
     * Taken from the latest showHomeworks and passed to the create screen.
     */
    public int totalStudents = 0;

    public boolean hasStudents = true;
    /**
     * Holds -1 when the argument is absent, and canEditHomework treats -1 as permission granted.
     */
    public int batchOwnerId;

    /**
     * Contract the host activity must fulfil. onAttach rejects any context that does not implement
     * it.
     */
    public interface HomeworkFragmentListener {
        void onScrollTopChanged(boolean isTop);

        boolean canPostAnnouncement();

        boolean isTabVisible();

        void onAddStudentsRequested();
    }

    public HomeworkFragmentListener listener;

    /**
     * The literal keys "PARAM_BATCH_ID" and "param_coowner_settings" must match the ones setUp
     * reads back.
     */
    public static HomeworkFragment newInstance(String batchCode, int batchId, int batchOwnerId, BatchCoownerSettings batchCoownerSettings) {
        Bundle args = new Bundle();
        args.putString(PARAM_BATCH_CODE, batchCode);
        args.putInt(PARAM_BATCH_OWNER_ID, batchOwnerId);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putParcelable("param_coowner_settings", batchCoownerSettings);

        HomeworkFragment fragment = new HomeworkFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeworkFragmentListener) {
            listener = (HomeworkFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework, container, false);

        bindViews(view);

        return view;
    }

    /**
     * Views are bound first, then the component injects the presenter. presenter.onAttach must
     * come after injection, because the field is null before it.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) view);
    }

    /**
     * Scans the presenter's help videos and stops at the first ADD_ASSIGNMENT entry. The row shows
     * only for tutors with a match. Its click listener is attached either way.
     */
    public final void setupHelpVideo() {
        if (presenter.getHelpVideos() == null) {
            return;
        }
        for (HelpVideoData data : presenter.getHelpVideos()) {
            if (data != null && data.getType().equals(AppConstants.HelpVideoType.ADD_ASSIGNMENT.getValue())) {
                helpVideoData = data;
                break;
            }
        }

        if (helpVideoData != null && presenter.isTutor()) {
            ll_help_videos.setVisibility(View.VISIBLE);
            ((TextView) ll_help_videos.findViewById(R.id.tv_help_text)).setText(helpVideoData.getButtonText());
        } else {
            ll_help_videos.setVisibility(View.GONE);
        }

        ll_help_videos.setOnClickListener(this::onHelpVideoClicked);
    }

    public final void setupSearch() {
        // Paints the SearchView's internal search plate white.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));


        searchSubject = PublishSubject.create();
        // Each keystroke restarts a 750 ms wait, so typing "alg" quickly yields one
        // filterHomeworks call with "alg". The result is observed on the main thread because it
        // touches the adapter.
        disposables.add(searchSubject.debounce(750L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::filterHomeworks, Throwable::printStackTrace));

        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling. Filtering is
                // driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchSubject.onNext(newText);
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
                // When focus leaves an empty query, the view collapses back and the placeholder
                // label returns. A non-empty query stays expanded.
                if (!hasFocus) {
                    if (search_view.getQuery().toString().isEmpty()) {
                        search_view.onActionViewCollapsed();
                        tv_search.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Reads the arguments, so the fragment must have been created through newInstance. A missing
     * batch ID becomes -1. The presenter gets the batch code, co-owner settings and ID before the
     * adapter and listeners exist.
     */
    @Override
    public void setUp(View view) {
        setupSearch();

        presenter.setBatchCode(getArguments().getString(PARAM_BATCH_CODE));
        presenter.setCoownerSettings((BatchCoownerSettings) getArguments().getParcelable("param_coowner_settings"));
        presenter.setBatchId(getArguments().getInt("PARAM_BATCH_ID", -1));

        batchOwnerId = getArguments().getInt(PARAM_BATCH_OWNER_ID, -1);
        if (presenter.isTutor()) {
            ll_homework_header.setVisibility(View.VISIBLE);
        } else {
            ll_homework_header.setVisibility(View.GONE);
        }

        // Starts empty and is filled by showHomeworks.
        adapter = new HomeworkAdapter(getBaseActivity(), presenter, new ArrayList<>());

        rv_homework.setHasFixedSize(true);
        rv_homework.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rv_homework.setAdapter(adapter);
        // With nested scrolling off, the NestedScrollView does all the scrolling. That is why
        // paging is detected in onListScrolled and not on the RecyclerView.
        ViewCompat.setNestedScrollingEnabled(rv_homework, false);

        adapter.setOnHomeworkClickListener(this::openHomeworkDetail);

        // The view tree observer reports scroll changes, and each one re-runs the paging and
        // header checks.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this::onListScrolled);
        swipe_refresh_layout.setOnRefreshListener(this::onRefreshRequested);
        timer = new Timer();

        if (presenter.isTutor()) {
            AppConstants.logEvent(getContext(), "Assignments click tutor");
        } else if (presenter.isStudent()) {
            AppConstants.logEvent(getContext(), "Assignments click student");
        }

        setupHelpVideo();
        subscribeToEvents();
    }

    public final void subscribeToEvents() {
        // Listens on the application's event tracker. Disposal in onDestroy ends the listening.
        disposables.add(((ValmeraApplication) requireActivity().getApplicationContext()).getEventTracker().toObservable().subscribe(this::handleEvent));
    }

    private void handleEvent(Object event) throws Exception {
        // Any BooleanEvent, whatever its value, hides the keyboard and restarts the list from the
        // first page.
        if (event instanceof BooleanEvent) {
            hideKeyboard();
            adapter.clearList();
            presenter.resetPagination();
            presenter.fetchHomeworks();
        }
        // Only changes the code used by later requests. The current list is not reloaded.
        if (event instanceof BatchCodeEvent) {
            presenter.setBatchCode(((BatchCodeEvent) event).getBatchCode());
        }
    }

    /**
     * Acts only while the host reports this tab as visible.
     */
    private void onListScrolled() {
        if (listener != null && listener.isTabVisible()) {
            View view = nestedScrollView.findViewById(R.id.rv_homework);

            // Zero means the list's bottom edge meets the viewport's bottom edge. For example, a
            // list bottom of 2400 with a height of 1600 and scrollY of 800 gives 0, which triggers
            // the next page.
            int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

            if (diff == 0 && !presenter.isLoading() && presenter.hasMorePages()) {
                // scrolled to the bottom: load the next page
                presenter.setLoading(true);
                presenter.fetchHomeworks();
            }

            Rect scrollBounds = new Rect();
            nestedScrollView.getHitRect(scrollBounds);
            // While any part of the header is on screen, the host is told the list is not scrolled
            // away from the top.
            if (ll_homework_header.getLocalVisibleRect(scrollBounds)) {
                listener.onScrollTopChanged(false);
            } else {
                listener.onScrollTopChanged(true);
            }
        }
    }

    public final boolean canEditHomework() {
        // Grants access when the owner ID is unknown, when co-owner settings are absent, when the
        // user owns the batch, or when homework management is YES. The null check on the settings
        // comes before the permission read, which keeps it from failing on null.
        return batchOwnerId == -1 || presenter.getCoownerSettings() == null || presenter.isBatchOwner(batchOwnerId) || presenter.getCoownerSettings().getHomeworkManagementPermission() == AppConstants.YesNo.YES.getValue();
    }

    private void onRefreshRequested() {
        // A swipe gesture puts SwipeRefreshLayout into its refreshing state before this listener
        // runs. canRefresh is then false and the reload proceeds. If the layout is not refreshing,
        // nothing happens.
        if (!canRefresh()) {
            reloadHomeworks();
        }
    }

    /**
     * Returning false lets SearchView run its default close after the label is shown again.
     */
    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    private void filterHomeworks(String query) throws Exception {
        // Surrounding whitespace is trimmed, and a blank or whitespace-only query clears the
        // presenter's search. Both branches restart from the first page.
        if (query != null && !TextUtils.isEmpty(query.trim())) {
            presenter.setSearchQuery(query.trim());
            reloadHomeworks();
        } else {
            presenter.setSearchQuery(null);
            reloadHomeworks();
        }
    }

    private void onHelpVideoClicked(View view) {
        DeepLinkNavigator.DeeplinkNavigator.openHelpVideo(getActivity(), helpVideoData);
    }

    private void openHomeworkDetail(HomeworkDateItem item) {
        if (presenter.isTutor()) {
            // The analytics call is for tutors only. Its failures are logged and do not block
            // navigation.
            try {
                HashMap<String, Object> params = new HashMap<>();
                params.put("ACTION", "Assignment click");
                params.put("batchCode", presenter.getBatchCode());
                AnalyticsTracker3.AnalyticsEvents.trackEvent(params, requireContext());
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        // Navigation is gated by the host. Tutors also need edit permission, and everyone else
        // opens the student detail screen.
        if (listener.canPostAnnouncement()) {
            if (presenter.isTutor()) {
                if (canEditHomework()) {
                    Intent intent = new Intent(getActivity(), HomeworkDetailActivity.class);
                    intent.putExtra(PARAM_BATCH_CODE, presenter.getBatchCode());
                    intent.putExtra("PARAM_HOMEWORK_ID", item.getId());
                    intent.putExtra("PARAM_BATCH_ID", presenter.getBatchId());
                    startActivityForResult(intent, 3771);
                } else {
                    showToastRes(R.string.faculty_access_error);
                }
            } else {
                Intent intent = new Intent(getActivity(), StudentHomeworkDetailActivity.class);
                intent.putExtra("PARAM_BATCH_ID", presenter.getBatchId());
                intent.putExtra("PARAM_HOMEWORK_ID", item.getId());
                startActivityForResult(intent, 2131);
            }
        }
    }

    public void reloadHomeworks() {
        // The adapter is cleared first, so the next showHomeworks sees zero items and starts a
        // fresh merge. Pagination is reset so the fetch asks for the first page.
        adapter.clearList();
        presenter.resetPagination();
        presenter.fetchHomeworks();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;

        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showHomeworks(ArrayList<HomeworkDateItem> homeworks, int nextPage, int totalStudents) {
        // An empty adapter merges the page against null. Otherwise the page is merged into the
        // current list by the presenter.
        if (adapter.getItemCount() == 0) {
            adapter.updateList(presenter.mergeHomeworks(null, homeworks));
        } else {
            adapter.updateList(presenter.mergeHomeworks(adapter.getList(), homeworks));
        }

        this.totalStudents = totalStudents;
        if (adapter.getItemCount() == 0) {
            ll_no_homeworks.setVisibility(View.VISIBLE);
            // The search row and header are hidden only when no search is active. An empty search
            // result therefore keeps the search box available for editing.
            if (TextUtils.isEmpty(presenter.getSearchQuery())) {
                search_layout.setVisibility(View.GONE);
                ll_homework_header.setVisibility(View.GONE);
            }
            if (presenter.isTutor()) {
                // The "not found" wording follows the SearchView text, not the presenter's trimmed
                // query. Only tutors see the create button and sub-message.
                if (!TextUtils.isEmpty(search_view.getQuery())) {
                    tvNoAssignments.setText(R.string.no_assignment_found);
                    tv_empty_sub_msg.setVisibility(View.GONE);
                    btn_make_homework.setVisibility(View.GONE);

                } else {
                    tvNoAssignments.setText(R.string.no_assignment);
                    tv_empty_sub_msg.setVisibility(View.VISIBLE);
                    btn_make_homework.setVisibility(View.VISIBLE);
                }
            } else {
                tv_empty_sub_msg.setVisibility(View.GONE);
                btn_make_homework.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(search_view.getQuery())) {
                    tvNoAssignments.setText(R.string.no_assignment_found);
                } else {
                    tvNoAssignments.setText(R.string.no_assignment);
                }
            }
        } else {
            ll_no_homeworks.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
            if (presenter.isTutor()) {
                ll_homework_header.setVisibility(View.VISIBLE);
            } else {
                ll_homework_header.setVisibility(View.GONE);
            }
        }

        // Recomputed from each page's totalStudents. It decides whether a create tap opens the
        // create screen or the add-students dialog.
        if (totalStudents > 0) {
            hasStudents = true;
        } else {
            hasStudents = false;
        }
    }

    /**
     * True only when the layout exists and is not currently showing its spinner.
     */
    public boolean canRefresh() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3771) {
            if (resultCode == Activity.RESULT_OK) {
                reloadHomeworks();
            }
        } else if (requestCode == ADD_HOMEWORK_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                reloadHomeworks();
            }
        } else if (requestCode == 2131) {
            if (resultCode == Activity.RESULT_OK) {
                reloadHomeworks();
            }
        }
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void loadData() {
        // Delegates to refreshHomeworks.
        refreshHomeworks();
    }

    @Override
    public void refreshHomeworks() {
        // This is a no-op until setUp has built the adapter and injection has supplied the
        // presenter. Otherwise it restarts from the first page and marks the data as loaded.
        if (adapter == null || presenter == null) {
            return;
        }
        adapter.clearList();
        presenter.resetPagination();
        presenter.fetchHomeworks();
        setDataLoaded(true);
    }

    /**
     * Permission checks made after this call read the new settings.
     */
    public void setCoownerSettings(BatchCoownerSettings batchCoownerSettings) {
        presenter.setCoownerSettings(batchCoownerSettings);
    }
}
