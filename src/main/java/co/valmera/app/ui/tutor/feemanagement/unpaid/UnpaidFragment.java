/*
 * Shows a paged list of unpaid fee instalments with an outstanding total, a debounced search box,
 * a bottom-sheet filter by date range and batch, and a details sheet for each instalment. setUp
 * builds the adapters, sheets and date formats, then loadTransactions asks the presenter for the
 * summary and a page of transactions; the presenter answers through showTransactions,
 * onUnpaidSummaryLoaded and setBatches. The applied filter lives in selectedBatchIds,
 * checkedRadioId, startDate and endDate, and is reused by search, swipe refresh and scroll paging.
 * The details sheet is bound one way for tutors and another for students or parents, leading to
 * edit, record-payment, reminder or pay-fee flows whose results trigger a reload or notify the
 * host. The hosting context must implement UnpaidListener, and PaymentsActivity is assumed when a
 * fee payment returns.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.UnpaidUpcomingAdapter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.stdy.R;

import app.analytics.Analytics;
import app.analytics.AnalyticsTracker4;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import app.main.core.ui.tutor.fees.BatchFilterAdapter;
import app.main.core.ui.tutor.fees.unpaid.UnpaidPresenter;
import app.main.core.ui.tutor.fees.unpaid.UnpaidView;
import app.common.DateUtils2;
import app.common.AppConstants;
import app.common.CrashLogger;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Acts as the presenter's view and as the row click listener of the list adapter. setUp must run
 * after onCreateView, since it uses the views bound in setupView and the presenter injected there.
 */
public class UnpaidFragment extends BaseFragment implements UnpaidView, UnpaidUpcomingAdapter.ItemListener {

    /**
     * Injected and attached in setupView, so it is null until onCreateView has run; onDestroy
     * checks for that before detaching.
     */
    @Inject
    public UnpaidPresenter<UnpaidView> presenter;

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.tv_filter)
    public TextView tv_filter;
    @BindView(R.id.search_layout)
    public View searchLayout;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.nested_scroll_view)
    public NestedScrollView nestedScrollView;
    @BindView(R.id.rv_unpaid_upcoming)
    public RecyclerView recyclerUnpaid;
    @BindView(R.id.tv_no_transactions)
    public TextView tv_no_transactions;
    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;
    @BindView(R.id.tv_total_label)
    public TextView tv_total_label;
    @BindView(R.id.ll_header)
    public View llHeader;

    /**
     * Host activity, set in onAttach and cleared in onDestroy; receives selection changes, the
     * ready signal and pay-with-EMI clicks.
     */
    public UnpaidListener listener;
    public UnpaidUpcomingAdapter adapter;
    public BottomSheetDialog filterSheet;
    /**
     * Local-time format from R.string.date_format, used to turn startCalendar and endCalendar into
     * the startDate and endDate strings sent to the presenter.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Reused by both the preset ranges and the custom pickers; the pickers set only year, month
     * and day, so the time of day left over from the last preset stays in place.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;
    public BatchFilterAdapter batchFilterAdapter;
    /**
     * The applied batch filter passed to every fetch; it differs from the adapter's in-sheet
     * selection until Apply or a custom date copies that selection over.
     */
    public HashSet<Integer> selectedBatchIds = new HashSet<>();
    /**
     * The applied date option; dismissing the sheet re-checks it, so a radio change that was never
     * applied is rolled back.
     */
    public int checkedRadioId;
    /**
     * The "All" option, found in setupFilterSheet; refreshList, loadData and setUp read it, so the
     * filter sheet must be built before any of them runs.
     */
    public RadioButton radioBtnZero;
    /**
     * Mirrors whether every batch is selected, so the Select All label can toggle between select
     * and deselect.
     */
    public boolean allSelected = false;
    /**
     * Null means no date bound. Both are set as soon as a radio option is checked, not only on
     * Apply.
     */
    public String startDate = null;
    public String endDate = null;
    public RecyclerView rvBatches;
    public TextView tvViewMoreLess;
    /**
     * Replaced on every keystroke, because a cancelled Timer cannot schedule again; first created
     * near the end of setUp.
     */
    public Timer searchTimer;
    public BottomSheetDialog upcomingDetailsSheet;
    /**
     * Read from the arguments in setUp; picks which binder fills the details sheet and is passed
     * to the list adapter.
     */
    public boolean isStudentParent;
    /**
     * Created on the thread that builds the fragment, normally the main thread, and used to bring
     * timer callbacks back to it.
     */
    public final Handler searchHandler = new Handler();


    // details sheet views
    public TextView tvName;
    public View llEdit;
    public TextView tvInstallment;
    public TextView tvDate;
    public TextView tvAmount;
    public TextView tvDueDate;
    public TextView tvNotes;
    public TextView tvRecordPayment;
    public TextView tvSendReminder;
    public TextView tvPayFees;
    public LinearLayout llPayFeesWithEzCred;

    /**
     * Parses due dates as GMT so the relative "due in" text is computed from the right instant.
     */
    public SimpleDateFormat gmtDateFormat;

    /**
     * Stores the role flag under the same key that setUp reads back.
     */
    public static UnpaidFragment newInstance(boolean isStudentParent) {
        Bundle args = new Bundle();
        args.putBoolean("param_is_student_parent", isStudentParent);
        UnpaidFragment fragment = new UnpaidFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Hides the hint text and expands the search view, but only while it is still collapsed.
     */
    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Logs the click for the unpaid tab, then shows the sheet if setupFilterSheet has already
     * built it.
     */
    @OnClick(R.id.tv_filter)
    public void onFilterClicked() {
        HashMap<String, Object> props = new HashMap<>();
        props.put("tabName", "UNPAID");
        Analytics.EventTracker.trackFilterClicked(requireContext(), props);
        if (filterSheet != null)
            filterSheet.show();
    }

    /**
     * Resets the batch filter and the date option to "All" and reloads from the first page. A
     * swipe refresh adds an extra summary fetch with no dates and no batches before the reload.
     * When "All" is not yet checked, checking it fires the radio group listener, which nulls the
     * dates. The host is told nothing is selected, and the adapter's selection is cleared.
     */
    public void refreshList(boolean isSwipeRefresh) {
        selectedBatchIds.clear();
        checkedRadioId = radioBtnZero.getId();
        if (isSwipeRefresh) {
            presenter.fetchUnpaidSummary(null, null, presenter.getUserId(), selectedBatchIds);
        }
        if (radioBtnZero.isChecked()) {
            startDate = endDate = null;
            loadTransactions(startDate, endDate, true);
        } else {
            radioBtnZero.setOnCheckedChangeListener(null);
            radioBtnZero.setChecked(true);
            loadTransactions(null, null, true);
        }
        listener.onSelectionChanged(false);
        notifyAdapter();
    }

    /**
     * Binds views, injects dependencies, then attaches the presenter, in that order, because the
     * presenter field is null before injection.
     */
    public final void setupView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) view);
    }

    /**
     * Builds the filter sheet once and wires its controls. It needs batchFilterAdapter to exist
     * already, which setUp ensures by creating it just before this call. The batch section is
     * hidden for student and parent users, so only the date filter applies to them.
     */
    public final void setupFilterSheet() {
        filterSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_payment_filters, null);

        TextView tvHeading = view.findViewById(R.id.tv_heading);
        TextView tvCount = view.findViewById(R.id.tv_batches_count);
        TextView tvApplyFilter = view.findViewById(R.id.btn_apply_payment_filter);
        TextView tvSelectAll = view.findViewById(R.id.tv_select_all);
        TextView tvClearAll = view.findViewById(R.id.tv_clear_all);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        ImageView ivCancel = view.findViewById(R.id.iv_close);
        LinearLayout llBatchFilter = view.findViewById(R.id.ll_batches_filter);

        if (presenter.isStudentUser() || presenter.isParentUser()) {
            llBatchFilter.setVisibility(View.GONE);
        } else {
            llBatchFilter.setVisibility(View.VISIBLE);
        }

        tvSelectAll.setOnClickListener(view1 -> onSelectAllClicked(tvSelectAll, view1));
        tvClearAll.setOnClickListener(view12 -> onClearAllClicked(radioGroup, view12));
        // Keeps allSelected, the Select All label and the count text in step as the user taps
        // individual batch rows.
        batchFilterAdapter.setListener(new BatchFilterAdapter.BatchFilterListener() {
            @Override
            public void onAllSelectedChanged(boolean isAllSelected) {
                allSelected = isAllSelected;
                if (isAllSelected)
                    tvSelectAll.setText(R.string.deselect_all_caps);
                else
                    tvSelectAll.setText(R.string.select_all_caps);
            }

            @Override
            public void onSelectedCountChanged(int selectedCount) {
                tvCount.setText(DateUtils2.getBatchesCountText(requireContext(), selectedCount));
            }
        });

        rvBatches = view.findViewById(R.id.rv_batches);
        rvBatches.setNestedScrollingEnabled(false);
        rvBatches.setAdapter(batchFilterAdapter);

        tvViewMoreLess = view.findViewById(R.id.tv_view_more_less);
        tvViewMoreLess.setOnClickListener(view13 -> onViewMoreClicked(view13));


        radioBtnZero = view.findViewById(R.id.radio_btn_zero);
        RadioButton radioBtnOne = view.findViewById(R.id.radio_btn_one);
        RadioButton radioBtnTwo = view.findViewById(R.id.radio_btn_two);
        RadioButton radioBtnThree = view.findViewById(R.id.radio_btn_three);

        tvHeading.setText(R.string.filter);
        radioBtnZero.setText(R.string.all);
        radioBtnOne.setText(R.string.last_7_days);
        radioBtnTwo.setText(R.string.last_14_days);
        radioBtnThree.setText(R.string.custom_date);

        // A radio change updates startDate and endDate at once; the list reloads only on Apply or
        // when the custom end date is picked.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> onDateFilterChecked(radioGroup1, i));
        // A click listener rather than a check listener, so tapping the custom option opens the
        // pickers even when it is already checked.
        radioBtnThree.setOnClickListener(view14 -> onCustomDateClicked(view14));

        // Each time the sheet opens, it is re-synced with the applied filter instead of whatever
        // was left from the last visit.
        filterSheet.setOnShowListener(dialogInterface -> onFilterSheetShown(tvSelectAll, radioGroup, tvCount, dialogInterface));
        // Restores the applied option; this fires the group listener again, so for the preset
        // options the dates are recomputed to match it.
        filterSheet.setOnDismissListener(dialogInterface -> radioGroup.check(checkedRadioId));
        ivCancel.setOnClickListener(view15 -> onFilterCloseClicked(view15));
        tvApplyFilter.setOnClickListener(view16 -> onApplyFilterClicked(radioGroup, view16));

        filterSheet.setContentView(view);
    }

    /**
     * Commits the checked option and the adapter's batch selection, then reloads page one with the
     * dates chosen so far. The dismiss that follows re-checks the same id, so nothing is rolled
     * back.
     */
    private void onApplyFilterClicked(RadioGroup radioGroup, View s) {
        checkedRadioId = radioGroup.getCheckedRadioButtonId();
        selectedBatchIds.clear();

        selectedBatchIds.addAll(batchFilterAdapter.getSelectedBatchIds());
        loadTransactions(startDate, endDate, true);
        filterSheet.dismiss();
    }

    private void onFilterCloseClicked(View view13) {
        filterSheet.dismiss();
    }

    /**
     * Replaces the adapter's selection with the applied batch set, collapses the batch list, and
     * re-checks the applied date option, logging any exception rather than letting it escape. It
     * also resets the view-more label and the count to match.
     */
    private void onFilterSheetShown(TextView tvSelectAll, RadioGroup radioGroup, TextView tvCount, DialogInterface dialogInterface) {
        if (allSelected) {
            tvSelectAll.setText(R.string.deselect_all_caps);
        } else {
            tvSelectAll.setText(R.string.select_all_caps);
        }
        batchFilterAdapter.clearSelection();
        batchFilterAdapter.setSelectedBatchIds(selectedBatchIds);

        if (batchFilterAdapter.isExpanded())
            batchFilterAdapter.toggleExpanded();

        try {
            radioGroup.check(checkedRadioId);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        tvViewMoreLess.setText(R.string.view_more);

        tvCount.setText(DateUtils2.getBatchesCountText(requireContext(), selectedBatchIds.size()));
    }

    /**
     * Replaces the applied batch set with the adapter's current selection, as Apply does. The load
     * then happens once the end date is picked.
     */
    private void onCustomDateClicked(View view15) {
        selectedBatchIds.clear();
        selectedBatchIds.addAll(batchFilterAdapter.getSelectedBatchIds());
        // The checked id travels through both pickers and becomes checkedRadioId once the end date
        // is set. Until then, the dismiss below restores the previous option.
        showStartDatePicker(view15.getId());
        filterSheet.dismiss();
    }

    /**
     * Maps a radio id to a date range. For example, if today is day N, option one gives a start of
     * day N−7 and an end of day N, both formatted with dateFormat at the current time of day.
     * Option three only closes the sheet, because its dates come from the pickers.
     */
    private void onDateFilterChecked(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn_zero:
                startDate = null;
                endDate = null;
                break;

            case R.id.radio_btn_one:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -7);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDate = dateFormat.format(startCalendar.getTime());
                endDate = dateFormat.format(endCalendar.getTime());
                break;

            case R.id.radio_btn_two:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -14);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDate = dateFormat.format(startCalendar.getTime());
                endDate = dateFormat.format(endCalendar.getTime());
                break;

            case R.id.radio_btn_three:
                filterSheet.dismiss();
                break;
        }
    }

    /**
     * Works out the current state by comparing the label with the view_more string, flips the
     * label, then toggles the adapter.
     */
    private void onViewMoreClicked(View view16) {
        if (tvViewMoreLess.getText().toString().equals(getString(R.string.view_more)))
            tvViewMoreLess.setText(R.string.view_less);
        else
            tvViewMoreLess.setText(R.string.view_more);
        batchFilterAdapter.toggleExpanded();
    }

    /**
     * Clears the batch selection and checks "All", which nulls the dates through the group
     * listener. Because checkedRadioId is also set here, the date reset survives a dismiss, but
     * the list reloads only on Apply.
     */
    private void onClearAllClicked(RadioGroup radioGroup, View view16) {
        batchFilterAdapter.clearSelection();
        checkedRadioId = radioBtnZero.getId();

        try {
            radioGroup.check(checkedRadioId);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * The label and flag change at once, while the adapter call is posted so it runs after the
     * current click has been handled.
     */
    private void onSelectAllClicked(TextView tvSelectAll, View view17) {
        if (allSelected) {
            new Handler().post(() -> deselectAllBatches());
            tvSelectAll.setText(R.string.select_all_caps);
            allSelected = false;
        } else {
            new Handler().post(() -> selectAllBatches());
            tvSelectAll.setText(R.string.deselect_all_caps);
            allSelected = true;
        }
    }

    private void selectAllBatches() {
        batchFilterAdapter.selectAll();
    }

    private void deselectAllBatches() {
        batchFilterAdapter.deselectAll();
    }

    /**
     * Whitens the search plate and picks the hint by role: tutors can also search by name.
     */
    public final void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        if (presenter.isTutorUser()) {
            tv_search.setText(R.string.search_by_course_or_name);
        } else {
            tv_search.setText(R.string.search_by_course);
        }

        search_view.setOnSearchClickListener(v -> onSearchIconClicked(v));

        search_view.setOnCloseListener(() -> onSearchClose());

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // An empty query clears the search and reloads. This is skipped while the view has
                // zero width, such as before it has been laid out.
                if (TextUtils.isEmpty(query)) {
                    if (UnpaidFragment.this.search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        refreshList(false);
                    }
                } else {
                    // Debounces typing: each change cancels the pending task and schedules a new
                    // one 500 ms out. Typing "a" then "b" within 500 ms therefore gives a single
                    // reload with "ab".
                    searchTimer.cancel();
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //TimerTask runs on a background thread.  Need to switch to UI thread
                            // in order to manipulate UI components
                            searchHandler.post(() -> {
                                presenter.setSearchQuery(query);
                                refreshList(false);
                            });
                        }
                    }, 500);
                }

                // Returning true marks the change as handled by this listener.
                return true;
            }
        });
    }

    /**
     * Shows the hint again; returning false lets SearchView carry out its own collapse.
     */
    private boolean onSearchClose() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    private void onSearchIconClicked(View v) {
        tv_search.setVisibility(View.GONE);
    }

    /**
     * Appends a page to the adapter and chooses the empty state from the adapter's total count,
     * not from this page alone.
     */
    @Override
    public void showTransactions(ArrayList<FeeTransaction> transactions) {
        adapter.addItems(transactions);
        if (adapter.getItemCount() < 1) {
            tv_no_transactions.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        } else {
            tv_no_transactions.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The amount is cut to an int before formatting, so 1234.75 is shown as 1234 in the format
     * CrashLogger supplies.
     */
    @Override
    public void onUnpaidSummaryLoaded(UnpaidSummaryModel unpaidSummary) {
        NumberFormat nf = CrashLogger.getNumberFormat();
        int amount = (int) unpaidSummary.getUnpaidSummary().getAmount();
        tv_total_amount.setText(nf.format(amount));
    }

    /**
     * Forwards whether an unpaid selection exists to the host.
     */
    @Override
    public void updateSelection(boolean isUnpaid) {
        listener.onSelectionChanged(isUnpaid);
    }

    /**
     * Clears every row selection and redraws the whole list.
     */
    public void notifyAdapter() {
        adapter.resetSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until the details sheet exists. The click is logged, then the sheet is bound
     * for the fragment's role. A ParseException can come only from the due-date parse in
     * bindUnpaidDetails; it is printed, and the sheet is still shown with whatever was bound
     * before the failure.
     */
    @Override
    public void onItemClicked(final FeeTransaction transaction) {
        if (upcomingDetailsSheet != null) {

            HashMap<String, Object> props = new HashMap<>();
            props.put("transactionId", transaction.getId());
            props.put("transactionName", transaction.getTransactionName());
            props.put("tabName", "UNPAID");
            Analytics.EventTracker.trackTransactionClicked(requireContext(), props);
            try {
                if (!isStudentParent) {
                    bindUnpaidDetails(transaction);
                } else {
                    bindInstalmentDetails(transaction);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            upcomingDetailsSheet.show();
        }
    }

    public void dismissDetails() {
        if (upcomingDetailsSheet != null) {
            upcomingDetailsSheet.dismiss();
        }
    }

    /**
     * Whatever the adapter reports as selected, for the host to act on.
     */
    public ArrayList<FeeTransaction> getSelectedTransactions() {
        return adapter.getSelectedItems();
    }


    /**
     * Turns the spinner on only when it is not already refreshing, which avoids restarting the
     * animation.
     */
    @Override
    public void showProgress() {
        if (!swipe_refresh_layout.isRefreshing())
            swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        if (swipe_refresh_layout.isRefreshing())
            swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * "View more" appears only when there are more than five batches: six shows it, five hides it.
     * The label always starts as view_more.
     */
    @Override
    public void setBatches(List<BatchList> batches) {
        batchFilterAdapter.setBatches(batches);
        tvViewMoreLess.setVisibility(batches.size() > 5 ? View.VISIBLE : View.GONE);
        tvViewMoreLess.setText(R.string.view_more);
    }

    /**
     * Fetches the unfiltered summary and checks "All", which nulls the dates through the group
     * listener, then marks the data as loaded.
     */
    @Override
    public void loadData() {
        presenter.fetchUnpaidSummary(null, null, presenter.getUserId(), selectedBatchIds);
        radioBtnZero.setChecked(true);
        setDataLoaded(true);
    }

    /**
     * Order matters here. The formats and calendars come first because the filters use them. The
     * batch adapter must exist before setupFilterSheet, and radioBtnZero must exist before
     * checkedRadioId is read. Only then is the first page loaded and the details sheet built. The
     * host is notified after that, and finally the batches are fetched.
     */
    @Override
    public void setUp(View v) {
        isStudentParent = getArguments().getBoolean("param_is_student_parent");
        dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        gmtDateFormat = new SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH);
        gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        setupSearch();
        tv_total_label.setText(R.string.outstanding_paymment);

        adapter = new UnpaidUpcomingAdapter(getContext(), new ArrayList<>(), this, true, isStudentParent, presenter);
        recyclerUnpaid.setAdapter(adapter);
        recyclerUnpaid.setLayoutManager(new LinearLayoutManager(getContext()));

        // The recycler sits inside a NestedScrollView with its own nested scrolling turned off, so
        // paging is driven from the outer scroll position instead of from the recycler.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this::onScrollChanged);
        ViewCompat.setNestedScrollingEnabled(recyclerUnpaid, false);

        batchFilterAdapter = new BatchFilterAdapter();
        setupFilterSheet();

        // The applied option starts as "All", matching the null dates of the first load.
        checkedRadioId = radioBtnZero.getId();
        loadTransactions(null, null, false);
        setupUpcomingDetailsSheet();

        swipe_refresh_layout.setOnRefreshListener(() -> onRefresh());

        listener.onUnpaidFragmentReady();

        searchTimer = new Timer();

        tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_color_primary_14dp, 0);

        // The result comes back through setBatches to fill the filter sheet.
        presenter.fetchBatches(presenter.getUserId());
    }

    /**
     * Hides the pull spinner right away; showProgress may turn it on again while the fetches run.
     */
    private void onRefresh() {
        swipe_refresh_layout.setRefreshing(false);
        refreshList(true);
    }


    /**
     * diff is the gap between the recycler's bottom and the visible bottom of the scroll view. For
     * example, with a bottom of 2000, a height of 800 and a scrollY of 1200, the gap is 0, which
     * means the end has been reached. The next page then loads with the current dates, but only if
     * no load is running and the presenter reports more items.
     */
    private void onScrollChanged() {
        View view = nestedScrollView.findViewById(R.id.rv_unpaid_upcoming);

        int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                .getScrollY()));

        if (diff == 0 && !presenter.isLoading()) {
            if (presenter.hasMoreItems()) {
                loadTransactions(startDate, endDate, false);
            }
        }
    }

    /**
     * With clear, pagination and rows are reset so the fetch starts from page one; without it, the
     * fetch appends the next page. The summary is refetched each time with the same filter. The
     * parameters shadow the fields of the same names.
     */
    public final void loadTransactions(String startDate, String endDate, boolean clear) {
        if (clear) {
            presenter.resetPagination();
            adapter.clearItems();
        }
        presenter.fetchUnpaidSummary(startDate, endDate, presenter.getUserId(), selectedBatchIds);
        presenter.fetchUnpaidTransactions(startDate, endDate, presenter.getUserId(), selectedBatchIds);
    }


    /**
     * Inflates the details sheet once and keeps references to its views; every item click rebinds
     * those same views.
     */
    public final void setupUpcomingDetailsSheet() {
        upcomingDetailsSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null);

        tvName = view.findViewById(R.id.tv_name);
        llEdit = view.findViewById(R.id.ll_edit);
        tvInstallment = view.findViewById(R.id.tv_installment);
        tvDate = view.findViewById(R.id.tv_date);
        tvAmount = view.findViewById(R.id.tv_amount);
        tvDueDate = view.findViewById(R.id.tv_due_date);
        tvNotes = view.findViewById(R.id.tv_notes);
        tvRecordPayment = view.findViewById(R.id.tv_record_payment);
        tvSendReminder = view.findViewById(R.id.tv_send_reminder);
        tvPayFees = view.findViewById(R.id.tv_pay_fees);
        llPayFeesWithEzCred = view.findViewById(R.id.ll_pay_fees_with_ez_cred);

        upcomingDetailsSheet.setContentView(view);
    }


    /**
     * The tutor view of an instalment. The due date is parsed as GMT and shown as relative time at
     * day resolution, the amount includes tax at the presenter's percent and is shown to two
     * decimals, and the edit, record and reminder actions are wired to this transaction.
     * isStudentParent is fixed for each instance, so only one binder ever runs in a given
     * fragment.
     */
    @SuppressLint("StringFormatMatches")
    public final void bindUnpaidDetails(final FeeTransaction f) throws ParseException {
        tvName.setText(f.getStudent().getName());
        tvInstallment.setText(getString(R.string.installment_name_number, f.getTransactionName(), f.getInstalmentNumber()));

        Date date = gmtDateFormat.parse(f.getDueDate());
        tvDate.setText(android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                android.text.format.DateUtils.DAY_IN_MILLIS));

        double dueAmount = DateUtils2.calculateAmountWithTax(f.getDiscountedAmount(), f.getTaxType(), presenter.getTaxPercent());

        tvAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), dueAmount));
        String finalDate = DateUtils2.formatDate(f.getDueDate(),
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash));
        tvDueDate.setText(finalDate);

        if (!TextUtils.isEmpty(f.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", getString(R.string.notes_with_colon), f.getRemarks()));
        } else {
            tvNotes.setVisibility(View.GONE);
        }

        llEdit.setOnClickListener(view -> onEditClicked(f, view));
        tvRecordPayment.setOnClickListener(view -> onRecordPaymentClicked(f, view));
        tvSendReminder.setOnClickListener(view -> onSendReminderClicked(f, view));
        tvPayFees.setVisibility(View.GONE);
    }

    /**
     * The student and parent view of an instalment. Tax comes from the transaction's own value,
     * tutor actions are hidden, and the Pay Fees button is shown. When EMI is active for the
     * instalment, the label becomes "pay full fees" and an extra EMI row is offered.
     */
    public final void bindInstalmentDetails(final FeeTransaction f) {
        tvName.setText(f.getTransactionName());
        tvInstallment.setText(String.format(Locale.ENGLISH, getString(R.string.installment_number), f.getInstalmentNumber()));
        tvDate.setVisibility(View.GONE);

        double dueAmount = DateUtils2.calculateAmountWithTax(f.getDiscountedAmount(), f.getTaxType(), f.getTaxValue());

        tvAmount.setText(String.format(Locale.ENGLISH, getString(R.string.s_2f), getString(R.string.rupee_symbol), dueAmount));

        String finalDate = DateUtils2.formatDate(f.getDueDate(),
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash));

        tvDueDate.setText(finalDate);
        if (!TextUtils.isEmpty(f.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", getString(R.string.notes_with_colon), f.getRemarks()));
        } else {
            tvNotes.setVisibility(View.GONE);
        }

        llEdit.setVisibility(View.GONE);
        tvRecordPayment.setVisibility(View.GONE);
        tvSendReminder.setVisibility(View.GONE);
        tvPayFees.setVisibility(View.VISIBLE);
        tvPayFees.setText(R.string.pay_fees);

        // The EMI row closes the sheet and, for active instalments only, hands the transaction id
        // to the host. A failure in analytics is logged and does not block payment.
        if (f.getEzEMIActive() == AppConstants.YesNo.YES.getValue()) {
            tvPayFees.setText(R.string.pay_full_fees);
            llPayFeesWithEzCred.setVisibility(View.VISIBLE);
            llPayFeesWithEzCred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    upcomingDetailsSheet.dismiss();

                    if (f.getIsActive() == AppConstants.YesNo.YES.getValue()) {
                        try {
                            HashMap<String, String> props = new HashMap<>();
                            props.put("recordName", f.getTransactionName());
                            props.put("id", String.valueOf(f.getId()));
                            props.put("amount", String.valueOf(f.getDiscountedAmount()));
                            props.put("dueDate", String.valueOf(f.getDueDate()));
                            AnalyticsTracker4.INSTANCE.trackPayWithEzEmiClicked(requireContext(), props);

                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                        listener.onPayWithEzEmiClicked(f.getId());
                    } else {
                        showToastRes(R.string.you_can_pay_fees_active_instalments_only);
                    }
                }
            });
        } else {
            llPayFeesWithEzCred.setVisibility(View.GONE);
        }
        tvPayFees.setOnClickListener(view -> onPayFeesClicked(f, view));
    }

    /**
     * Only active instalments can be paid. The payment screen gets a one-item list and request
     * code 776, whose OK result notifies PaymentsActivity. The sheet is dismissed either way.
     */
    private void onPayFeesClicked(FeeTransaction transaction, View view1) {
        if (transaction.getIsActive() == AppConstants.YesNo.YES.getValue()) {
            try {
                HashMap<String, String> props = new HashMap<>();
                props.put("recordName", transaction.getTransactionName());
                props.put("id", String.valueOf(transaction.getId()));
                props.put("amount", String.valueOf(transaction.getDiscountedAmount()));
                props.put("dueDate", String.valueOf(transaction.getDueDate()));
                props.put("ezEMIActive", String.valueOf(transaction.getEzEMIActive()));
                AnalyticsTracker4.INSTANCE.trackPayFeesClicked(requireContext(), props);

            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            Intent payFeesIntent = new Intent(getActivity(), PayFeeActivity.class);
            ArrayList<FeeTransaction> transactions = new ArrayList<>();
            transactions.add(transaction);
            payFeesIntent.putParcelableArrayListExtra("PARAM_TRANSACTIONS", transactions);
            startActivityForResult(payFeesIntent, 776);
        } else {
            showToastRes(R.string.you_can_pay_fees_active_instalments_only);
        }
        upcomingDetailsSheet.dismiss();
    }

    /**
     * For active instalments, asks the presenter to send a reminder using the fee record id, the
     * transaction id and the current user; otherwise shows a toast. The sheet closes either way.
     */
    private void onSendReminderClicked(FeeTransaction f, View view) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("transactionId", f.getId());
        props.put("transactionName", f.getTransactionName());
        props.put("tabName", "UNPAID");
        Analytics.EventTracker.trackSendReminderClicked(requireContext(), props);

        if (f.getIsActive() == AppConstants.YesNo.YES.getValue()) {
            presenter.sendReminder(f.getUserFeeId(), f.getId(), presenter.getUserId());
        } else {
            showToastRes(R.string.make_instalment_active);
        }
        upcomingDetailsSheet.dismiss();
    }

    /**
     * Opens the record screen for active instalments with request code 4521, whose OK result
     * triggers a full refresh.
     */
    private void onRecordPaymentClicked(FeeTransaction f, View view) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("transactionId", f.getId());
        props.put("transactionName", f.getTransactionName());
        props.put("tabName", "UNPAID");
        Analytics.EventTracker.trackRecordPaymentClicked(requireContext(), props);

        if (f.getIsActive() == AppConstants.YesNo.YES.getValue()) {
            Intent recordPayment = new Intent(getActivity(), RecordPaymentActivity.class);
            recordPayment.putExtra("param_fee_transaction", f);
            startActivityForResult(recordPayment, 4521);
        } else {
            showToastRes(R.string.make_instalment_active);
        }
        upcomingDetailsSheet.dismiss();
    }

    /**
     * Opens the instalment editor for the whole fee record, using a FeeRecord with only its id set
     * to the transaction's userFeeId. Unlike the other actions, there is no active check. Request
     * code 13222 refreshes the list on OK.
     */
    private void onEditClicked(FeeTransaction f, View view) {

        HashMap<String, Object> props = new HashMap<>();
        props.put("transactionId", f.getId());
        props.put("transactionName", f.getTransactionName());
        props.put("tabName", "UNPAID");
        Analytics.EventTracker.trackEditInstalmentsClicked(requireContext(), props);

        FeeRecord record = new FeeRecord();
        record.setId(f.getUserFeeId());

        Intent instalments = new Intent(getActivity(), PaymentsInstallmentsActivity.class);
        instalments.putExtra("param_fee_record", record);
        startActivityForResult(instalments, 13222);
        upcomingDetailsSheet.dismiss();
    }

    /**
     * Starts the custom range. The picker opens on today and allows any day from the epoch up to
     * now, and the chosen start then leads straight to the end picker.
     */
    public final void showStartDatePicker(int checkedId) {
        DatePickerFragment datePickerFrag = new DatePickerFragment();
        datePickerFrag.setTitle(getString(R.string.start_date));
        Calendar cal = Calendar.getInstance();
        datePickerFrag.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        datePickerFrag.setMinDate(0L);
        datePickerFrag.setMaxDate(System.currentTimeMillis());

        datePickerFrag.setDateSetListener((year, month, day) -> onStartDateSelected(checkedId, year, month, day));

        datePickerFrag.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Sets only the date fields on startCalendar; the end picker follows immediately.
     */
    private void onStartDateSelected(int checkedId, int year, int month, int day) {
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month);
        startCalendar.set(Calendar.DAY_OF_MONTH, day);
        showEndDatePicker(checkedId);
    }

    /**
     * Uses the same bounds as the start picker; picking a day here completes the custom range.
     */
    public final void showEndDatePicker(int checkedId) {
        DatePickerFragment datePickerFrag = new DatePickerFragment();
        datePickerFrag.setTitle(getString(R.string.end_date));
        Calendar cal = Calendar.getInstance();
        datePickerFrag.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        datePickerFrag.setMinDate(0L);
        datePickerFrag.setMaxDate(System.currentTimeMillis());

        datePickerFrag.setDateSetListener((year, month, day) -> onEndDateSelected(checkedId, year, month, day));

        datePickerFrag.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Formats both calendars, commits the custom option as the applied one, and reloads page one
     * with the new range.
     */
    private void onEndDateSelected(int checkedId, int year, int month, int day) {
        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DAY_OF_MONTH, day);

        startDate = dateFormat.format(startCalendar.getTime());
        endDate = dateFormat.format(endCalendar.getTime());

        checkedRadioId = checkedId;

        loadTransactions(startDate, endDate, true);
    }


    /**
     * The host must implement UnpaidListener; any other context fails at once with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UnpaidListener) {
            listener = (UnpaidListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * setupView runs here, so views and the presenter are ready before setUp uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpaid_upcoming, container, false);
        setupView(view);
        return view;
    }

    /**
     * Detaches the presenter and drops the host reference.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        // Drops any pending debounced search so it cannot touch the presenter or views after
        // destroy.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A successful edit (13222) or recorded payment (4521) reloads everything as a swipe refresh
     * would. A successful payment (776) calls onFeePaid on the host, which must be a
     * PaymentsActivity for the cast to succeed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13222) {
            if (resultCode == Activity.RESULT_OK) {
                refreshList(true);
            }
        } else if (requestCode == 4521) {
            if (resultCode == Activity.RESULT_OK) {
                refreshList(true);
            }
        } else if (requestCode == 776) {
            if (resultCode == Activity.RESULT_OK) {
                ((PaymentsActivity) getActivity()).onFeePaid();
            }
        }
    }

    /**
     * Callbacks the host activity must provide; onAttach enforces this.
     */
    public interface UnpaidListener {
        void onSelectionChanged(boolean isUnpaid);
        void onUnpaidFragmentReady();

        /**
         * Called with the transaction's id, that is f.getId().
         */
        void onPayWithEzEmiClicked(int userFeeId);
    }
}
