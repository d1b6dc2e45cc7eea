/*
 * Shows one day of timetable events at a time: a horizontal strip of days drives which date is
 * loaded, and a vertical list shows whatever the presenter sends back through showEvents. Every
 * load goes through fetchTimetable, which combines the chosen date with the live search text, the
 * filter codes and the class mode. Picking a day, using the date picker, typing a search, applying
 * filters, a delete, or a create or edit that returns RESULT_OK all reload the same way.
 * onCreateView binds the views and injects and attaches the presenter. setUp then builds search,
 * the date strip, the event list and help videos, in that order, and onDestroy detaches the
 * presenter and disposes the search stream.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.utils.adapter.VerticalDateListAdapter;
import co.valmera.app.ui.custom.ScrollCenterLayoutManager;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.valmera.stdy.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.datepicker.MaterialDatePicker;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import app.core.shared.ui.tutor.home.timetable.list.TimetablePresenter;
import app.core.shared.ui.tutor.home.timetable.list.TimetableView;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DatePickerFactory;
import app.common.DateUtils2;
import app.common.DeepLinkNavigator;

import com.survicate.surveys.Survicate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TimeTableFragment extends BaseFragment implements TimetableView {

    public static final String TAG = TimeTableFragment.class.getSimpleName();

    /**
     * Injected in bindViews during onCreateView, so it is null before the view is created;
     * onDestroy checks for null for that reason.
     */
    @Inject
    TimetablePresenter<TimetableView> presenter;

    @BindView(R.id.rv_date_select)
    RecyclerView rv_date_select;
    @BindView(R.id.rv_timetable)
    RecyclerView rv_timetable;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_filter)
    TextView tv_filter;
    @BindView(R.id.iv_filter)
    ImageView iv_filter;
    @BindView(R.id.iv_date)
    ImageView iv_date;
    @BindView(R.id.ll_no_timetable_items)
    LinearLayout ll_no_timetable_items;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.layout_search_container)
    LinearLayout llSearchLayout;
    @BindView(R.id.search_view)
    SearchView svTimeTable;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;

    /**
     * Set only by setupHelpVideos, when a help video of the add-event type is found; otherwise it
     * stays null and the help row is hidden.
     */
    private HelpVideoData helpVideo = null;
    private VerticalDateListAdapter dateAdapter;
    private TimeTableAdapter timetableAdapter;

    private OnFragmentInteractionListener listener;
    /**
     * Built in setUp; index 30 is treated everywhere as the starting day, so the list must hold at
     * least 31 entries.
     */
    private ArrayList<VerticalDayModelSelected> days;
    /**
     * Created together with querySubject in setupSearch; both are null until setUp has run.
     */
    private CompositeDisposable disposables = null;
    private PublishSubject<String> querySubject = null;
    /**
     * Filter codes chosen in the filter sheet: 1 for classes, 2 for events, 3 for tests. An empty
     * set is sent as is to the presenter, and the filter icon shows its outline form.
     */
    private HashSet<Integer> selectedFilters = new HashSet<>();
    /**
     * Class mode sent with each fetch: 1 when the "my classes" radio button was checked at apply
     * time, otherwise 0.
     */
    private int filterMode = 0;

    /**
     * A factory method to get fragment instance
     *
     * @return created instance
     */
    public static TimeTableFragment newInstance() {
        // No TO_PERFORM_API_WORK key is stored, so onAttach reads false and setUp does not load on
        // its own; loading then waits for loadData or loadInitialData.
        Bundle args = new Bundle();

        TimeTableFragment fragment = new TimeTableFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A factory method to get fragment instance with a parameter
     *
     * @param toPerformApiWork Tells the fragment to do API work or not
     * @return created instance
     */
    public static TimeTableFragment newInstanceWithApiWork(boolean toPerformApiWork) {
        Bundle args = new Bundle();
        // Read back in onAttach into toPerformApiWork, which setUp checks before its first load.
        args.putBoolean("TO_PERFORM_API_WORK", toPerformApiWork);

        TimeTableFragment fragment = new TimeTableFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void doNothing() {

    }

    //Setup the recycler view of the date list
    private void setupDateList() {
        rv_date_select.setHasFixedSize(true);
        rv_date_select.setLayoutManager(new ScrollCenterLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        dateAdapter = new VerticalDateListAdapter(getActivity(), days);
        // Initial selection and scroll position are both 30, so the strip opens on the same day
        // that setUp writes into tv_date and that loadInitialData fetches.
        dateAdapter.setInitialSelection(30);
        dateAdapter.setOnDateSelectedListener(this::selectDate);
        rv_date_select.setAdapter(dateAdapter);

        rv_date_select.scrollToPosition(30);
    }

    /**
     * Function to set the timetable list
     */
    private void setupTimetableList() {
        rv_timetable.setHasFixedSize(true);
        rv_timetable.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // The list starts empty; rows appear only after the presenter calls showEvents.
        timetableAdapter = new TimeTableAdapter(getActivity(), presenter, new ArrayList<>());
        timetableAdapter.setListener(new TimeTableAdapter.OnEventActionListener() {
            @Override
            public void onEventClick(TimetableEvent timetableEvent) {
                // Events without a deeplink model ignore taps.
                if (timetableEvent.getDeeplinkModel() != null) {
                    DeepLinkNavigator.DeeplinkNavigator.openDeeplink(TimeTableFragment.this.requireContext(), timetableEvent.getDeeplinkModel(), null);
                }
            }

            @Override
            public void onEventOptionsClick(TimetableEvent event) {
                BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
                View dialogView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
                LinearLayout llHeader = dialogView.findViewById(R.id.ll_header);
                // The shared two-option sheet layout is reused without its header; option 1
                // becomes edit and option 2 becomes delete.
                llHeader.setVisibility(View.GONE);
                TextView tvOption1 = dialogView.findViewById(R.id.tv_option_1);
                TextView tvOption2 = dialogView.findViewById(R.id.tv_option_2);
                TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);

                tvOption1.setText(R.string.label_edit_details);
                tvOption2.setText(R.string.label_delete_event);

                tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0);
                tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cross_round, 0, 0, 0);

                tvOption1.setVisibility(View.VISIBLE);
                tvOption2.setVisibility(View.VISIBLE);

                // Each option runs its action first and then dismisses the sheet. If editing is
                // not allowed, the edit option simply closes the sheet.
                tvOption1.setOnClickListener(v -> {
                    onEditOptionClicked(event, dialog, v);

                });
                tvOption2.setOnClickListener(v -> {
                    onDeleteOptionClicked(event, dialog, v);
                });
                tvCancel.setOnClickListener(v -> dialog.dismiss());

                dialog.setContentView(dialogView);
                dialog.show();

            }

            private void onDeleteOptionClicked(TimetableEvent event, BottomSheetDialog dialog, View v) {
                showDeleteConfirmation(event);
                dialog.dismiss();
            }

            private void onEditOptionClicked(TimetableEvent event, BottomSheetDialog dialog, View v) {
                onEditEvent(event);
                dialog.dismiss();
            }


            public void onEditEvent(TimetableEvent timetableEvent) {
                // Editing opens only when the presenter allows timetable edits, the same check
                // that controls help videos and the class filter group.
                if (presenter.canEditTimetable()) {
                    startEditEvent(timetableEvent);
                }
            }

        });
        rv_timetable.setAdapter(timetableAdapter);
        // Render more data when scrolling to the end of list
        rv_timetable.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads more once the last row is visible. For example, with 20 items and last
                // visible index 19, 19 + 1 == 20 and a fetch starts, unless one is already running
                // or the presenter reports no more items. Those two checks stop the repeated
                // scroll callbacks from starting duplicate requests.
                if ((((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == recyclerView.getAdapter().getItemCount())
                        && !presenter.isLoading() && presenter.hasMoreItems()) {
                    // Passes false so that paging does not show the full progress bar; it requests
                    // the date selected in the strip.
                    fetchTimetable(days.get(dateAdapter.getSelectedPosition()).getDate(), false);
                }
            }
        });
    }

    /**
     * Function to initialize help videos
     */
    private void setupHelpVideos() {
        // When the presenter has no help video list, the help row's visibility and click listener
        // are left as they are.
        if (presenter.getHelpVideos() != null) {

            // Select the help video that matches the type of current fragment
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                // Takes the first non-null entry whose type matches the add-event help type; null
                // entries are skipped.
                if (helpVideoData != null && helpVideoData.getType().equals(AppConstants.HelpVideoType.ADD_TIMETABLE_EVENT.getValue())) {
                    this.helpVideo = helpVideoData;
                    break;
                }
            }

            // The row is shown only for editors, because the video is about adding events.
            if (helpVideo != null && presenter.canEditTimetable()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tvHelpText = ll_help_videos.findViewById(R.id.tv_help_text);
                tvHelpText.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            // Set whenever the list exists, even if the row is hidden; a click with no match
            // passes a null helpVideo.
            ll_help_videos.setOnClickListener(this::onHelpVideoClicked);
        }
    }

    /**
     * Function to setup the search view
     */
    private void setupSearch() {
        svTimeTable.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        querySubject = PublishSubject.create();
        disposables = new CompositeDisposable();
        // Debounces typing so that only a pause of 750 ms triggers a search. Typing "abc" quickly
        // gives one fetch, 750 ms after the "c". Results are delivered on the main thread because
        // onSearchQuery touches views.
        disposables.add(querySubject.debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onSearchQuery(s), Throwable::printStackTrace));

        svTimeTable.setOnCloseListener(this::onSearchClosed);

        svTimeTable.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; the debounced
                // text-change stream already covers searching.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every edit, including clearing the text, is pushed into the debounce stream, so
                // an empty query also reloads.
                querySubject.onNext(newText);
                return true;
            }
        });
    }

    private void fetchTimetable(String date, Boolean toShowLoading) {
        boolean toReset = false;
        // When the presenter asks for a check, a fetch happens only if isFetchAllowed is true;
        // otherwise every call fetches.
        if (presenter.shouldCheckFetchAllowed()) {
            if (presenter.isFetchAllowed()) {
                toReset = true;
            }
        } else {
            toReset = true;
        }
        if (toReset) {
            // The query is read live from the SearchView, not from the debounced value, so every
            // caller fetches with the text currently shown.
            presenter.fetchTimetableEvents(date, svTimeTable.getQuery().toString(), selectedFilters, filterMode, toShowLoading);
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    /** A pager host's load of the tab is its first load. */
    @Override
    public void loadData() {
        loadInitialData();
    }

    @Override
    public void loadInitialData() {
        Survicate.invokeEvent("SCREEN_TIMETABLE");
        // Skips quietly when the day list is not built yet. Only after a fetch is started is the
        // data marked as loaded, which keeps setUp from loading it a second time.
        if (days != null && days.size() > 0) {
            fetchTimetable(days.get(30).getDate(), true);
            setDataLoaded(true);
        }
    }

    @Override
    public void onEventDeleted() {
        showMessage(getString(R.string.label_event_delete_success));
        // After a delete, the day currently selected in the strip is reloaded with the spinner
        // shown.
        fetchTimetable(days.get(dateAdapter.getSelectedPosition()).getDate(), true);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showEvents(ArrayList<TimetableEvent> events, String date, Boolean containsTimetable) {
        timetableAdapter.updateEvents(date, containsTimetable, events);
        // The empty state is decided from the adapter's count after the update, not from the size
        // of the events list passed in.
        if (timetableAdapter.getItemCount() < 1) {
            ll_no_timetable_items.setVisibility(View.VISIBLE);
        } else {
            ll_no_timetable_items.setVisibility(View.GONE);
        }
    }

    /**
     * Function called on click of a test link in an event card in the timetable list
     *
     * @param link          model to hold details of the test
     * @param testBaseModel data needed in test screen to show test name
     */
    @Override
    public void onTestLinkClicked(TestLinkModel.TestLink link, TestBaseModel testBaseModel) {
        Intent intent = null;
        // ProProfs tests open in the web test screen for a result. Other tests open the native
        // instructions screen when isNative is null or YES, and the CMS web view otherwise.
        if (link.getOnlineTestType() == AppConstants.OnlineTestType.PRO_PROFS.getValue()) {
            intent = new Intent(getActivity(), WebTestActivity.class)
                    .putExtra("PARAM_TEST", testBaseModel)
                    .putExtra("PARAM_URL", link.getUrl());
            // onActivityResult reacts only to 9132, so finishing this test screen does not reload
            // the list.
            startActivityForResult(intent, 1324);
        } else {
            if (link.getIsNative() == null || link.getIsNative() == AppConstants.YesNo.YES.getValue()) {
                intent = new Intent(getActivity(), InstructionsActivity.class)
                        .putExtra("PARAM_TEST_ID", link.getTestId())
                        .putExtra("PARAM_CMS_ACT", link.getCmsAccessToken());
            } else {
                intent = new Intent(getActivity(), CMSWebviewActivity.class)
                        .putExtra("PARAM_CMS_URL", link.getUrl());
            }
            startActivity(intent);
        }
    }

    public void onCreateEventClicked() {

        AppConstants.logEvent(getActivity(), "Create event click");
        // Create and edit share request code 9132, so RESULT_OK from either one reloads the
        // selected day.
        Intent createEventIntent = new Intent(getActivity(), CreateEventActivity.class)
                .putExtra("PARAM_IS_UPDATING", false);
        startActivityForResult(createEventIntent, 9132);
    }

    private void selectDate(int position) {
        tv_date.setText(presenter.getFormattedDate(days.get(position).getDate()));
        // Called from the date adapter's own selection listener, so unlike onDatePicked it does
        // not call selectPosition.
        rv_date_select.smoothScrollToPosition(position);

        fetchTimetable(days.get(position).getDate(), true);
    }

    private void onHelpVideoClicked(View view) {
        DeepLinkNavigator.DeeplinkNavigator.openHelpVideo(getActivity(), helpVideo);
    }

    private void showDeleteConfirmation(TimetableEvent event) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel),
                getString(R.string.delete), getString(R.string.label_delete_event), getString(R.string.label_confirmation_delete_event_timetable));
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                AppConstants.logEvent(TimeTableFragment.this.getActivity(), "Event delete");
                // The dialog is closed before the delete request; the reload is left to
                // onEventDeleted.
                dialog.dismiss();

                presenter.deleteEvent(event.getId());
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }

    private void startEditEvent(TimetableEvent event) {

        AppConstants.logEvent(getActivity(), "Event edit");
        Intent editEventIntent = new Intent(getActivity(), CreateEventActivity.class)
                .putExtra("PARAM_IS_UPDATING", true)
                .putExtra("PARAM_EVENT_ID", event.getId())
                .putExtra("PARAM_EVENT_NAME", event.getName())
                .putExtra("PARAM_EVENT_DATE", timetableAdapter.getCurrentDate())
                .putExtra("PARAM_EVENT_TIME", event.getStartTime())
                .putExtra("PARAM_BATCH_NAME", event.getBatchName());
        startActivityForResult(editEventIntent, 9132);
    }

    private void onDatePicked(Object l) {
        // The picker delivers epoch millis as an Object; they are formatted with date_format so
        // they match the strip's date strings. A date that is not in the strip gives a position
        // below 0, and the pick is then ignored.
        int position = dateAdapter.getPositionOfDate(DateUtils2.formatDate((Long) l, getString(R.string.date_format)));
        if (position >= 0) {
            tv_date.setText(presenter.getFormattedDate(days.get(position).getDate()));
            rv_date_select.smoothScrollToPosition(position);
            // The selection came from outside the strip, so the adapter has to be told which
            // position to highlight.
            dateAdapter.selectPosition(position);

            fetchTimetable(days.get(position).getDate(), true);
        }
    }

    private void onSearchQuery(String text) throws Exception {
        // The debounced text is not used; fetchTimetable reads the SearchView query itself.
        fetchTimetable(days.get(dateAdapter.getSelectedPosition()).getDate(), true);
    }

    private boolean onSearchClosed() {
        tvSearch.setVisibility(View.VISIBLE);
        // Brings back the label hidden by onSearchClicked. Returning false keeps the SearchView's
        // default close behaviour.
        return false;
    }

    private void applyFilters(HashSet<Integer> selectedFilters, RadioGroup radioGroup, BottomSheetDialog dialog, View view) {
        // Copies the sheet's working set into the field instead of keeping its reference, so later
        // changes in a reopened sheet do not leak into the active filters.
        this.selectedFilters.clear();
        this.selectedFilters.addAll(selectedFilters);
        // After the class box is unchecked or Clear all is used, rb_my_classes is forced on, so in
        // that case filterMode becomes 1.
        this.filterMode = radioGroup.getCheckedRadioButtonId() == R.id.rb_my_classes ? 1 : 0;
        // The icon is chosen from the applied set: the outline icon when it is empty, the
        // primary-coloured icon otherwise.
        if(selectedFilters.isEmpty()){
            iv_filter.setImageDrawable(CrashLogger.getDrawable(R.drawable.ic_filter_outline, requireContext()));
        } else {
            iv_filter.setImageDrawable(CrashLogger.getDrawable(R.drawable.ic_filter_color_primary_14dp, requireContext()));
        }
        fetchTimetable(days.get(dateAdapter.getSelectedPosition()).getDate(), true);
        dialog.dismiss();
    }

    /**
     * Function to initialize all the views
     *
     * @param view view of the fragment
     */
    @Override
    public void setUp(View view) {
        // Position 30 of this list is used as the starting day by tv_date, the strip and the first
        // fetch.
        days = CrashLogger.createDayList(Calendar.getInstance(), 30);
        tv_date.setText(presenter.getFormattedDate(days.get(30).getDate()));
        iv_date.setImageDrawable(CrashLogger.getDrawable(R.drawable.ic_chevron_down_black, requireContext()));
        this.iv_filter.setImageDrawable(CrashLogger.getDrawable(R.drawable.ic_filter_outline, requireContext()));
        // Search must be set up before any fetch, because fetchTimetable reads svTimeTable. Both
        // lists must exist before loadInitialData, because the presenter's results are shown
        // through timetableAdapter.
        setupSearch();
        // set the date list
        setupDateList();
        setupTimetableList();
        setupHelpVideos();

        // toPerformApiWork comes from the arguments read in onAttach; isDataLoaded stops a repeat
        // load when the views are rebuilt.
        if (toPerformApiWork && !isDataLoaded()) {
            loadInitialData();
        }
    }

    /**
     * Function to bind views to view binder
     *
     * @param view view of the fragment
     */
    private void bindViews(View view) {
        // Views are bound first, then the presenter is injected, then attached to this view, so
        // the presenter is never used before it exists.
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Function to gain the reference to the activity on attach
     *
     * @param context context for the fragment
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // fails straight away.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (getArguments() != null) {
            toPerformApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timetable, container, false);
        bindViews(view);

        return view;
    }

    /**
     * Function called when user clicks on the date to open the date picker
     */
    @OnClick({R.id.tv_date, R.id.ll_date})
    public void onDateTextClicked() {
        // The picker range comes from day offsets 31 and 30 from today, and it opens on the day
        // currently selected in the strip.
        MaterialDatePicker mDatePickerDialogFragment = DatePickerFactory.INSTANCE.createDatePicker(DateUtils2.getDayOffsetInMillis(31, false),
                DateUtils2.getDayOffsetInMillis(30, true),
                DateUtils2.parseDate(days.get(dateAdapter.getSelectedPosition()).getDate(), getString(R.string.date_format)).getTime());
        mDatePickerDialogFragment.addOnPositiveButtonClickListener(l -> onDatePicked(l));
        mDatePickerDialogFragment.show(getChildFragmentManager(), "MP");
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        // Disposing stops any pending debounced search from reaching a destroyed view. disposables
        // is created only in setupSearch, so it is null when the views were never initialised.
        if (disposables != null) {
            disposables.dispose();
        }
        listener = null;
        super.onDestroy();
    }

    /**
     * Function called when user clicks on the filter views
     */
    @OnClick({R.id.tv_filter, R.id.ll_filter})
    public void onFilterClicked() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_checkbox_group, null);
        LinearLayout llClass = bottomSheetView.findViewById(R.id.ll_class);
        LinearLayout llEvents = bottomSheetView.findViewById(R.id.ll_events);
        LinearLayout llTests = bottomSheetView.findViewById(R.id.ll_tests);
        MaterialCheckBox cbClass = bottomSheetView.findViewById(R.id.cb_class);
        MaterialCheckBox cbEvents = bottomSheetView.findViewById(R.id.cb_events);
        MaterialCheckBox cbTests = bottomSheetView.findViewById(R.id.cb_tests);
        RadioGroup radioGroup = bottomSheetView.findViewById(R.id.rb_grp);
        ImageView ivClose = bottomSheetView.findViewById(R.id.iv_close);
        TextView tvClearAll = bottomSheetView.findViewById(R.id.tv_clear_all);
        LinearLayout llClassesGrp = bottomSheetView.findViewById(R.id.ll_classes_grp);
        // The class filter group, with its checkbox and radio buttons, is shown only to users who
        // can edit the timetable.
        if(presenter.canEditTimetable()){
            llClassesGrp.setVisibility(View.VISIBLE);
        } else {
            llClassesGrp.setVisibility(View.GONE);
        }
        Button btnApply = bottomSheetView.findViewById(R.id.btn_apply);
        // Working copy of the filters. Closing the sheet discards it, and only btnApply copies it
        // into selectedFilters.
        HashSet<Integer> newSelectedFilters = new HashSet<>();
        newSelectedFilters.addAll(selectedFilters);
        // The boxes are checked before any listener is attached, so these calls do not run the
        // listeners. That is why the radio buttons are enabled or disabled separately below.
        if (newSelectedFilters.contains(1)) {
            cbClass.setChecked(true);
        }
        if (newSelectedFilters.contains(2)) {
            cbEvents.setChecked(true);
        }
        if (newSelectedFilters.contains(3)) {
            cbTests.setChecked(true);
        }
        llClass.setOnClickListener(v -> cbClass.performClick());
        llEvents.setOnClickListener(v -> cbEvents.performClick());
        llTests.setOnClickListener(v -> cbTests.performClick());
        cbClass.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                newSelectedFilters.add(1);
                radioGroup.getChildAt(0).setEnabled(true);
                radioGroup.getChildAt(1).setEnabled(true);
            } else {
                newSelectedFilters.remove(1);
                // Unchecking classes resets the mode to "my classes" and disables both radio
                // buttons, so a class mode cannot be chosen without the class filter.
                radioGroup.check(R.id.rb_my_classes);
                radioGroup.getChildAt(0).setEnabled(false);
                radioGroup.getChildAt(1).setEnabled(false);
            }
        });
        // Matches the radio buttons' enabled state to the restored class filter when the sheet
        // opens.
        if (newSelectedFilters.contains(1)) {
            radioGroup.getChildAt(0).setEnabled(true);
            radioGroup.getChildAt(1).setEnabled(true);
        } else {
            radioGroup.getChildAt(0).setEnabled(false);
            radioGroup.getChildAt(1).setEnabled(false);
        }
        cbEvents.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                newSelectedFilters.add(2);
            } else {
                newSelectedFilters.remove(2);
            }
        });
        cbTests.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                newSelectedFilters.add(3);
            } else {
                newSelectedFilters.remove(3);
            }
        });
        // Unchecking the boxes already removes their codes through the listeners; clear() empties
        // the set in any case.
        tvClearAll.setOnClickListener(v -> {
            cbClass.setChecked(false);
            cbTests.setChecked(false);
            cbEvents.setChecked(false);
            radioGroup.check(R.id.rb_my_classes);
            newSelectedFilters.clear();
        });
        ivClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
        btnApply.setOnClickListener(v -> applyFilters(newSelectedFilters, radioGroup, bottomSheetDialog, v));
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    /**
     * Function called when the event create activity returns a result
     *
     * @param requestCode Code to check which activity we need the result of
     * @param resultCode  RESULT_OK or RESULT_CANCELLED
     * @param data        Data attached to result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only create and edit, both using 9132, trigger a reload, and only on RESULT_OK; a
        // cancelled result leaves the list as it is.
        if (requestCode == 9132) {
            if (resultCode == Activity.RESULT_OK) {

                fetchTimetable(days.get(dateAdapter.getSelectedPosition()).getDate(), true);
            }
        }
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked(){
        // Opens the search field only while it is collapsed, hiding the label that onSearchClosed
        // shows again.
        if(svTimeTable.isIconified()){
            tvSearch.setVisibility(View.GONE);
            svTimeTable.setIconified(false);
        }
    }

    /**
     * Interface to handle the interaction of the fragment with the activty
     */
    public interface OnFragmentInteractionListener {

    }

}
