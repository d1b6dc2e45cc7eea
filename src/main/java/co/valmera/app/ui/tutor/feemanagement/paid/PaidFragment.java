/*
 * Shows a paged list of paid fee transactions with money totals, a debounced search box, a
 * bottom-sheet filter for date range and batches, and a details sheet for each transaction. The
 * filter state lives in fromDate/toDate, selectedBatchIds and the presenter's search query, and
 * every reload passes all of them through loadTransactions to the presenter, which answers through
 * showTransactions, showPaidSummary and setBatches. Edits made in the filter sheet stay pending
 * until Apply; reopening the sheet restores the applied state. loadedFromDate/loadedToDate keep
 * the dates of the last load so that scrolling to the end can fetch the next page with the same
 * filter.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.Manifest;
import android.app.Activity;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.core.view.ViewCompat;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel;
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.stdy.R;

import app.analytics.Analytics;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import app.main.core.ui.tutor.fees.BatchFilterAdapter;
import app.client.core.ui.tutor.fees.paid.PaidPresenter;
import app.client.core.ui.tutor.fees.paid.PaidView;
import app.common.CrashLogger;
import app.common.DateUtils2;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Acts as the presenter's PaidView and as the click listener for rows in PaidAdapter; the
 * presenter is attached in setupViews and detached in onDestroy.
 */
public class PaidFragment extends BaseFragment implements PaidView, PaidAdapter.TransactionClickListener {

    @BindView(R.id.rv_paid)
    public RecyclerView recyclerPaid;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.tv_no_transactions)
    public TextView tv_no_transactions;
    @BindView(R.id.tv_filter)
    public TextView tv_filter;
    @BindView(R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;
    @BindView(R.id.ll_header)
    public View llHeader;
    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;
    @BindView(R.id.tv_cash_amount)
    public TextView tv_cash_amount;
    @BindView(R.id.tv_card_amount)
    public TextView tv_card_amount;
    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.search_layout)
    public View searchLayout;
    @BindView(R.id.tv_search)
    public TextView tv_search;

    /**
     * True for a student or parent viewer; it changes what the rows and the details sheet show and
     * hides the link to the fee record.
     */
    public boolean isStudentParent;
    /**
     * Formats every date sent to the presenter, for both the preset ranges and the custom range.
     */
    public SimpleDateFormat dateFormat;

    public BottomSheetDialog filterSheet;
    public BottomSheetDialog detailsSheet;

    public BatchFilterAdapter batchAdapter;

    public TextView nameText;
    public TextView installmentText;
    public TextView paymentModeText;
    public TextView amountText;
    public TextView receiptDateText;
    public TextView notesText;
    public TextView downloadReceiptText;
    public TextView viewRecordText;
    public RecyclerView batchesRecycler;
    public TextView viewMoreText;
    public RadioButton allRadio;

    /**
     * Accumulates pages: each showTransactions appends to it, and only a refresh load clears it.
     */
    public PaidAdapter paidAdapter;
    /**
     * The batch ids last applied to the list, kept apart from the adapter's in-sheet selection,
     * which can change without being applied.
     */
    public HashSet<Integer> selectedBatchIds = new HashSet<>();
    /**
     * Mirrors whether every batch is selected in the sheet, and decides the label of the
     * select-all toggle.
     */
    public boolean selectAll = false;
    /**
     * Reused for both preset ranges and custom picks; the pickers change only year, month and day,
     * so the time of day stays as it was.
     */
    public Calendar startCalendar, endCalendar;
    /**
     * Pending dates set by the radio buttons or pickers, with null meaning no date bound; the
     * preset ranges take effect only when Apply reloads the list.
     */
    public String fromDate = null, toDate = null;
    /**
     * Dates of the last load, reused by onScrollToBottom so that later pages keep the same range.
     */
    private String loadedFromDate = null, loadedToDate = null;
    /**
     * Id of the radio button that was last applied; it is restored whenever the filter sheet is
     * shown.
     */
    public int checkedRadioId;

    /**
     * Replaced on every keystroke, because a cancelled Timer cannot schedule again.
     */
    public Timer searchTimer;
    /**
     * Created with the fragment on the main thread, so tasks posted to it run where views may be
     * touched.
     */
    public final Handler handler = new Handler();

    @Inject
    public PaidPresenter<PaidView> presenter;

    /**
     * setUp reads the flag back under the same key, so the fragment must be created here;
     * getArguments() is read without a null check.
     */
    public static PaidFragment newInstance(boolean isStudentParent) {
        PaidFragment fragment = new PaidFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("param_is_student_parent", isStudentParent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUp(View view) {
        isStudentParent = getArguments().getBoolean("param_is_student_parent");
        // Locale.ENGLISH keeps the digits and month names in the date strings the same on every
        // device locale.
        dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        setupSearch();

        paidAdapter = new PaidAdapter(getContext(), new ArrayList<>(), this, isStudentParent);
        recyclerPaid.setAdapter(paidAdapter);
        recyclerPaid.setLayoutManager(new LinearLayoutManager(getContext()));

        // Runs on every scroll change; onScrollToBottom decides whether a next page is due.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> onScrollToBottom());

        // With nested scrolling off, the NestedScrollView does all the scrolling, so its scroll
        // position is what shows the end of the list.
        ViewCompat.setNestedScrollingEnabled(recyclerPaid, false);

        batchAdapter = new BatchFilterAdapter();
        // Must run before the next line, because it is what assigns allRadio; otherwise
        // allRadio.getId() would throw.
        setupFilterSheet();

        checkedRadioId = allRadio.getId();

        // First page with no date bounds; no refresh is needed because the adapter starts empty.
        loadTransactions(null, null, false);

        setupDetailsSheet();

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner before the reload, which drops any date filter but keeps
                // the batches and the search query.
                swipe_refresh_layout.setRefreshing(false);
                clearDateFilterAndReload();
            }
        });
        // First assignment of searchTimer, which the query listener set up earlier cancels on
        // every text change.
        searchTimer = new Timer();
        tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_color_primary_14dp, 0);
        // The batch list arrives later through setBatches and fills the filter sheet.
        presenter.fetchBatches(presenter.getUserId());
    }

    public final void setupSearch() {
        // Paints the SearchView's inner plate white; search_plate is the platform id of the
        // SearchView's text area.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        if (presenter.isTutorUser()) {
            tv_search.setText(R.string.search_by_course_or_name);
        } else {
            tv_search.setText(R.string.search_by_course);
        }
        // The overlaid hint text is hidden while the search box is open and shown again when it
        // closes.
        search_view.setOnSearchClickListener(view -> hideSearchHint(view));
        search_view.setOnCloseListener(() -> showSearchHint());

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra; searches run only from text changes after the
                // debounce.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Clearing the text cancels any pending search. It reloads only when the
                // SearchView has a nonzero width, so a reset while it has no width does not
                // trigger a fetch.
                if (TextUtils.isEmpty(query)) {
                    searchTimer.cancel();
                    if (search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        clearDateFilterAndReload();
                    }
                } else {
                    // Debounce typing: only search once input pauses for 500 ms
                    searchTimer.cancel();
                    // Example: typing "ma" and then "mat" within 500 ms cancels the first task, so
                    // only "mat" is searched.
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so the search is
                            // posted back to the main-thread handler before it touches the
                            // presenter or the views.
                            handler.post(() -> searchFor(query));
                        }

                        private void searchFor(String query) {
                            presenter.setSearchQuery(query);
                            clearDateFilterAndReload();
                        }
                    }, 500);
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
    }

    @Override
    public void showPaidSummary(PaidSummaryModel paidSummary) {
        NumberFormat format = CrashLogger.getNumberFormat();
        // The casts drop the fractional part, so a total of 1499.75 is shown as 1499.
        int totalAmount = (int) paidSummary.getPaidSummary().getTotalAmount();
        int cashAmount = (int) paidSummary.getPaidSummary().getCashAmount();
        int cardAmount = (int) paidSummary.getPaidSummary().getCardAmount();
        tv_total_amount.setText(format.format(totalAmount));
        tv_cash_amount.setText(format.format(cashAmount));
        tv_card_amount.setText(format.format(cardAmount));
    }

    @Override
    public void showProgress() {
        // The checks keep the spinner from being set again to the state it is already in.
        if (!swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgress() {
        if (swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Inflated once; the kept text views are refilled by populateDetails for each transaction
     * tapped.
     */
    public final void setupDetailsSheet() {
        detailsSheet = new BottomSheetDialog(getContext());
        View bottomSheet = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_paid_details, null);

        nameText = bottomSheet.findViewById(R.id.tv_name);
        installmentText = bottomSheet.findViewById(R.id.tv_installment);
        paymentModeText = bottomSheet.findViewById(R.id.tv_payment_mode);
        amountText = bottomSheet.findViewById(R.id.tv_amount);
        receiptDateText = bottomSheet.findViewById(R.id.tv_receipt_date);
        notesText = bottomSheet.findViewById(R.id.tv_notes);
        downloadReceiptText = bottomSheet.findViewById(R.id.tv_download_receipt);
        viewRecordText = bottomSheet.findViewById(R.id.tv_view_record);

        detailsSheet.setContentView(bottomSheet);
    }

    /**
     * Builds the filter sheet once. Its views stay local and are captured by the listeners below;
     * only allRadio, batchesRecycler and viewMoreText are kept as fields.
     */
    public final void setupFilterSheet() {
        filterSheet = new BottomSheetDialog(getContext());
        View bottomSheet = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_payment_filters, null);

        TextView heading = bottomSheet.findViewById(R.id.tv_heading);
        TextView batchesCountText = bottomSheet.findViewById(R.id.tv_batches_count);
        TextView applyButton = bottomSheet.findViewById(R.id.btn_apply_payment_filter);
        TextView selectAllText = bottomSheet.findViewById(R.id.tv_select_all);
        TextView clearAllText = bottomSheet.findViewById(R.id.tv_clear_all);
        RadioGroup dateGroup = bottomSheet.findViewById(R.id.radio_group);
        LinearLayout batchesFilterLayout = bottomSheet.findViewById(R.id.ll_batches_filter);
        // Students and parents see only the date options, so the batch list is hidden for them.
        if (presenter.isStudentUser() || presenter.isParentUser()) {
            batchesFilterLayout.setVisibility(View.GONE);
        } else {
            batchesFilterLayout.setVisibility(View.VISIBLE);
        }
        ImageView closeIcon = bottomSheet.findViewById(R.id.iv_close);

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label and the flag flip at once, while the change to the adapter is posted
                // to run later on this thread's queue.
                if (selectAll) {
                    new Handler().post(() -> deselectAllBatches());
                    selectAllText.setText(R.string.select_all_caps);
                    selectAll = false;
                } else {
                    new Handler().post(() -> selectAllBatches());
                    selectAllText.setText(R.string.deselect_all_caps);
                    selectAll = true;
                }
            }

            private void selectAllBatches() {
                batchAdapter.selectAll();
            }

            private void deselectAllBatches() {
                batchAdapter.deselectAll();
            }
        });

        clearAllText.setOnClickListener(view -> resetFilterSelection(dateGroup, view));

        batchAdapter.setListener(new BatchFilterAdapter.BatchFilterListener() {

            @Override
            public void onAllSelectedChanged(boolean selectAll) {
                // Keeps the fragment's flag in line when the user picks or drops batches one at a
                // time until all, or not all, are selected.
                PaidFragment.this.selectAll = selectAll;
                if (selectAll) {
                    selectAllText.setText(R.string.deselect_all_caps);
                } else {
                    selectAllText.setText(R.string.select_all_caps);
                }
            }

            @Override
            public void onSelectedCountChanged(int count) {
                batchesCountText.setText(DateUtils2.getBatchesCountText(requireContext(), count));
            }
        });

        batchesRecycler = bottomSheet.findViewById(R.id.rv_batches);
        // The batch list scrolls with the sheet rather than on its own.
        batchesRecycler.setNestedScrollingEnabled(false);
        batchesRecycler.setAdapter(batchAdapter);

        viewMoreText = bottomSheet.findViewById(R.id.tv_view_more_less);
        viewMoreText.setOnClickListener(view -> toggleViewMore(view));

        // Kept as a field because clearDateFilterAndReload, resetDateFilter and setUp use it
        // outside the sheet.
        allRadio = bottomSheet.findViewById(R.id.radio_btn_zero);
        RadioButton oneRadio = bottomSheet.findViewById(R.id.radio_btn_one);
        RadioButton twoRadio = bottomSheet.findViewById(R.id.radio_btn_two);
        RadioButton threeRadio = bottomSheet.findViewById(R.id.radio_btn_three);
        heading.setText(R.string.filter);
        allRadio.setText(R.string.all);
        oneRadio.setText(R.string.last_7_days);
        twoRadio.setText(R.string.last_14_days);
        threeRadio.setText(R.string.custom_date);

        // A change of radio button only updates the pending dates; nothing is fetched until Apply.
        dateGroup.setOnCheckedChangeListener((radioGroup, i) -> onDateRangeChanged(radioGroup, i));
        // The custom-date button also has a click listener, which opens the date pickers; the
        // change listener only dismisses the sheet for that button.
        threeRadio.setOnClickListener(view -> onCustomDateSelected(view));
        // Each time the sheet opens, edits that were never applied are thrown away.
        filterSheet.setOnShowListener(dialogInterface -> onFilterSheetShown(selectAllText, dateGroup, batchesCountText, dialogInterface));
        closeIcon.setOnClickListener(view -> dismissFilterSheet(view));
        applyButton.setOnClickListener(view -> applyFilter(dateGroup, view));
        filterSheet.setContentView(bottomSheet);
    }

    /**
     * Records the dates for later pages. With refresh, the presenter's paging and the adapter are
     * reset first so that the new results start from an empty list. Transactions and the summary
     * are fetched with the same dates, query and batches, so the totals match the list.
     */
    public final void loadTransactions(String fromDate, String toDate, boolean refresh) {
        loadedFromDate = fromDate;
        loadedToDate = toDate;
        if (refresh) {
            presenter.resetPagination();
            paidAdapter.clearItems();
        }
        presenter.fetchTransactions(fromDate, toDate, presenter.getSearchQuery(), selectedBatchIds);
        presenter.fetchPaidSummary(fromDate, toDate, presenter.getSearchQuery(), selectedBatchIds);
    }

    /**
     * The expand toggle appears only when there are more than five batches: six batches show it,
     * five hide it.
     */
    @Override
    public void setBatches(List<BatchList> batchesList) {
        batchAdapter.setBatches(batchesList);
        viewMoreText.setVisibility(batchesList.size() > 5 ? View.VISIBLE : View.GONE);
        viewMoreText.setText(R.string.view_more);
    }

    /**
     * Logs an analytics event tagged with the PAID tab before opening the sheet.
     */
    @OnClick
    public void onFilterClicked() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tabName", "PAID");
        Analytics.EventTracker.trackFilterClicked(requireContext(), map);
        if (filterSheet != null) {
            filterSheet.show();
        }
    }

    @OnClick
    public void onSearchClicked() {
        // Expands the search box only when it is collapsed, so a second tap on an open box changes
        // nothing.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Decides the new label by comparing the current text with the "view more" string, then flips
     * the adapter's expanded state to match.
     */
    private void toggleViewMore(View view) {
        if (viewMoreText.getText().toString().equals(getString(R.string.view_more))) {
            viewMoreText.setText(R.string.view_less);
        } else {
            viewMoreText.setText(R.string.view_more);
        }
        batchAdapter.toggleExpanded();
    }

    // Loads the next page once the list has been scrolled to its end
    private void onScrollToBottom() {
        // Zero means the bottom of the list sits exactly at the bottom of the visible area: for
        // example, a bottom of 2400 with a height of 1800 and a scrollY of 600. Any other offset
        // does not count.
        boolean toScroll = nestedScrollView.findViewById(R.id.rv_paid).getBottom() -
                (nestedScrollView.getHeight() + nestedScrollView.getScrollY()) == 0;
        // The loading and more-items checks stop a second request while one is in flight and stop
        // requests after the last page.
        if (toScroll && !presenter.isLoading() && presenter.hasMoreItems()) {
            // Next pages reuse the dates of the last load and append to the list, so pagination
            // is not reset here.
            loadTransactions(loadedFromDate, loadedToDate, false);
        }
    }

    /**
     * Sets only the pending range. Example for seven days, when the current date is 20 March:
     * fromDate is 13 March and toDate is 20 March, both formatted with dateFormat. "All" clears
     * both bounds. The custom choice sets no dates here; its dates come from the pickers.
     */
    private void onDateRangeChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.radio_btn_one:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -7);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                fromDate = dateFormat.format(startCalendar.getTime());
                toDate = dateFormat.format(endCalendar.getTime());
                break;

            case R.id.radio_btn_two:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -14);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                fromDate = dateFormat.format(startCalendar.getTime());
                toDate = dateFormat.format(endCalendar.getTime());
                break;

            case R.id.radio_btn_three:
                filterSheet.dismiss();
                break;

            case R.id.radio_btn_zero:
                fromDate = null;
                toDate = null;
                break;
        }
    }

    /**
     * Returning false lets the SearchView keep its default close behaviour, clearing the text and
     * collapsing.
     */
    private boolean showSearchHint() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    private void hideSearchHint(View view) {
        tv_search.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it to the container and hands it to setupViews for
        // binding.
        View view = inflater.inflate(R.layout.fragment_paid, container, false);

        setupViews(view);

        return view;
    }

    /**
     * Order matters: views are bound first, injection then supplies the presenter, and only then
     * can the presenter be attached.
     */
    public final void setupViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) view);
    }

    /**
     * Cancelling the timer and clearing the handler's queue keep a pending debounced search from
     * running after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }

        if (searchTimer != null) {
            searchTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    private void dismissFilterSheet(View view) {
        filterSheet.dismiss();
    }

    /**
     * Commits the sheet's state: it remembers the checked radio, replaces the applied batch ids
     * with the adapter's selection (clearing first so that dropped batches go too) and reloads
     * from the first page with the pending dates.
     */
    private void applyFilter(RadioGroup dateGroup, View view) {
        checkedRadioId = dateGroup.getCheckedRadioButtonId();
        selectedBatchIds.clear();
        selectedBatchIds.addAll(batchAdapter.getSelectedBatchIds());
        loadTransactions(fromDate, toDate, true);
        filterSheet.dismiss();
    }

    /**
     * Resets only what the sheet shows: checking "All" nulls the pending dates through
     * onDateRangeChanged. The list is not reloaded until Apply, but checkedRadioId already points
     * at "All".
     */
    private void resetFilterSelection(RadioGroup dateGroup, View view) {
        batchAdapter.clearSelection();
        checkedRadioId = allRadio.getId();
        try {
            // Any exception from check is logged rather than thrown.
            dateGroup.check(checkedRadioId);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void onCustomDateSelected(View view) {
        // The kept ids are replaced by the adapter's current selection, so the custom-date reload
        // uses only that selection.
        selectedBatchIds.clear();
        selectedBatchIds.addAll(batchAdapter.getSelectedBatchIds());
        // The start picker opens first; once a start date is set, the end picker follows it.
        showStartDatePicker();
        filterSheet.dismiss();
    }

    /**
     * Rebuilds the sheet from the applied state. The adapter's selection is replaced by
     * selectedBatchIds, the list is collapsed, and the applied radio is checked again. Checking it
     * runs onDateRangeChanged when the checked button changes, which recomputes the pending dates.
     */
    private void onFilterSheetShown(TextView selectAllText, RadioGroup dateGroup, TextView batchesCountText, DialogInterface dialogInterface) {
        if (selectAll) {
            selectAllText.setText(R.string.deselect_all_caps);
        } else {
            selectAllText.setText(R.string.select_all_caps);
        }

        batchAdapter.clearSelection();
        batchAdapter.setSelectedBatchIds(selectedBatchIds);
        if (batchAdapter.isExpanded()) {
            batchAdapter.toggleExpanded();
        }

        try {
            dateGroup.check(checkedRadioId);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        viewMoreText.setText(R.string.view_more);

        // The count shown is the number of applied batches, which matches the selection just
        // restored.
        batchesCountText.setText(DateUtils2.getBatchesCountText(requireContext(), selectedBatchIds.size()));
    }

    /**
     * The empty state depends on the adapter's total after the append, so a later empty page does
     * not hide rows already shown.
     */
    @Override
    public void showTransactions(ArrayList<FeeTransaction> transactions) {
        paidAdapter.addItems(transactions);
        if (paidAdapter.getItemCount() < 1) {
            tv_no_transactions.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        } else {
            tv_no_transactions.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the tapped transaction's id and name, fills the sheet and then shows it; nothing
     * happens if the sheet was never built.
     */
    @Override
    public void onTransactionClick(FeeTransaction transaction) {
        if (detailsSheet != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("transactionId", transaction.getId());
            map.put("transactionName", transaction.getTransactionName());
            map.put("tabName", "PAID");
            Analytics.EventTracker.trackTransactionClicked(requireContext(), map);
            populateDetails(transaction);
            detailsSheet.show();
        }
    }

    /**
     * Students and parents see the transaction name and its installment number; tutors see the
     * student's name with the transaction name and installment. The amount comes from the
     * discounted amount with its tax type and value, formatted with a currency symbol and two
     * decimals. The receipt date is converted from one pattern to the other. Notes appear only
     * when the remarks are not empty.
     */
    public final void populateDetails(FeeTransaction transaction) {
        if (isStudentParent) {
            nameText.setText(transaction.getTransactionName());
            installmentText.setText(String.format(Locale.ENGLISH, getString(R.string.installment_number), transaction.getInstalmentNumber()));
        } else {
            nameText.setText(transaction.getStudent().getName());
            installmentText.setText(String.format(Locale.ENGLISH, getString(R.string.installment_name_number),
                    transaction.getTransactionName(), transaction.getInstalmentNumber()));
        }
        paymentModeText.setText(String.format(Locale.ENGLISH,
                getString(R.string.paid_by_paymentmode), transaction.getPaymentMode()));

        double totalAmount = DateUtils2.calculateAmountWithTax(transaction.getDiscountedAmount(),
                transaction.getTaxType(), transaction.getTaxValue());
        amountText.setText(String.format(Locale.ENGLISH, getString(R.string.s_2f),
                getString(R.string.rupee_symbol), totalAmount));
        receiptDateText.setText(DateUtils2.formatDate(transaction.getReceiptDate(),
                getString(R.string.date_format_Z_gmt), getString(R.string.date_format_day_month_year_slash)));

        if (!TextUtils.isEmpty(transaction.getRemarks())) {
            notesText.setVisibility(View.VISIBLE);
            notesText.setText(String.format(Locale.ENGLISH, "%s%s",
                    getString(R.string.notes_with_colon), transaction.getRemarks()));
        } else {
            notesText.setVisibility(View.GONE);
        }

        // The listeners are set again on every fill so that they act on the transaction being
        // shown, not on an earlier one.
        downloadReceiptText.setOnClickListener(view -> onDownloadReceiptClicked(transaction, view));

        if (isStudentParent) {
            viewRecordText.setVisibility(View.GONE);
        } else {
            viewRecordText.setVisibility(View.VISIBLE);
            viewRecordText.setOnClickListener(view -> onViewRecordClicked(transaction, view));
        }
    }

    private void onDownloadReceiptClicked(FeeTransaction transaction, View view) {
        if (presenter.isTutorUser()) {
            downloadReceipt(transaction);
        }else {
            downloadReceipt(transaction);
        }
        // The details sheet is closed after the download is started or refused.
        detailsSheet.dismiss();
    }

    private void onViewRecordClicked(FeeTransaction transaction, View view) {
        // The fee record carries only the user fee id; request code 13222 is matched in
        // onActivityResult.
        FeeRecord feeRecord = new FeeRecord();
        feeRecord.setId(transaction.getUserFeeId());
        Intent installmentsIntent = new Intent(getActivity(), PaymentsInstallmentsActivity.class);
        installmentsIntent.putExtra("param_fee_record", feeRecord);
        startActivityForResult(installmentsIntent, 13222);
        detailsSheet.dismiss();
    }

    /**
     * There are three outcomes. With no receipt URL, an error is shown. With storage permission,
     * the download service is started with the URL inside a nested bundle. Otherwise permission is
     * requested under code 3, and onPermissionResult reacts only to a denial.
     */
    public final void downloadReceipt(FeeTransaction transaction) {
        if (!TextUtils.isEmpty(transaction.getReceiptUrl())) {
            if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent downloadIntent = new Intent(getActivity(), DownloadPaymentReceiptService.class);
                Bundle data = new Bundle();
                data.putString("param_download_url", transaction.getReceiptUrl());
                downloadIntent.putExtra("param_bundle", data);
                getActivity().startService(downloadIntent);
                showMessage(R.string.receipt_being_downloaded_check_notification);
            } else {
                requestPermissionsForRequest(3, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        } else {
            showErrorMessageRes(R.string.receipt_not_available_currently);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the installments screen reloads the first page with no date
        // filter.
        if (requestCode == 13222 && resultCode == Activity.RESULT_OK) {
            clearDateFilterAndReload();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, boolean permissionGranted) {
        if (requestCode == 3 && !permissionGranted) {
            showMessage(R.string.storage_permission_required_for_download);
        }
    }

    // Reloads the transactions and switches the date filter back to "All"
    @Override
    public void resetDateFilter() {
        presenter.fetchTransactions(null, null, presenter.getSearchQuery(), selectedBatchIds);
        allRadio.setChecked(true);
        loadedFromDate = null;
        loadedToDate = null;
        setDataLoaded(true);
    }

    public final void clearDateFilterAndReload() {
        // When "All" is already checked, the dates are cleared here. Otherwise checking "All"
        // fires onDateRangeChanged, which nulls fromDate and toDate. A fresh first page is then
        // loaded.
        if (allRadio.isChecked()) {
            fromDate = null;
            toDate = null;
        } else {
            allRadio.setChecked(true);
        }
        // Only the dates are dropped; the applied batches and the presenter's search query still
        // apply.
        loadTransactions(null, null, true);
    }

    /**
     * The picker opens at today and allows dates from the epoch up to now.
     */
    public final void showStartDatePicker() {
        DatePickerFragment startDateFragment = new DatePickerFragment();
        startDateFragment.setTitle(getString(R.string.start_date));
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        startDateFragment.setDate(mYear, mMonth, mDay);
        startDateFragment.setMinDate(0);
        startDateFragment.setMaxDate(System.currentTimeMillis());
        startDateFragment.setDateSetListener((year, month, day) -> onStartDateSet(year, month, day));
        startDateFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Nothing is fetched yet; if the end picker is cancelled, the list and the pending dates stay
     * as they were.
     */
    private void onStartDateSet(int year, int month, int day) {
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month);
        startCalendar.set(Calendar.DAY_OF_MONTH, day);
        showEndDatePicker();
    }

    /**
     * Uses the same bounds as the start picker, opens at today and leads to onEndDateSet.
     */
    public final void showEndDatePicker() {
        DatePickerFragment endDateFragment = new DatePickerFragment();
        endDateFragment.setTitle(getString(R.string.end_date));
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        endDateFragment.setDate(mYear, mMonth, mDay);
        endDateFragment.setMinDate(0);
        endDateFragment.setMaxDate(System.currentTimeMillis());
        endDateFragment.setDateSetListener((year, month, day) -> onEndDateSet(year, month, day));
        endDateFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Example: a start of 3 March and an end of 10 March give fromDate and toDate as those two
     * days formatted with dateFormat, followed by a reload from the first page with the current
     * batches and query.
     */
    private void onEndDateSet(int year, int month, int day) {
        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DAY_OF_MONTH, day);
        fromDate = dateFormat.format(startCalendar.getTime());
        toDate = dateFormat.format(endCalendar.getTime());
        loadTransactions(fromDate, toDate, true);
    }
}
