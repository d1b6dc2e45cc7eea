/*
 * Shows a tutor's or a student's upcoming fee instalments as a paged list with a total amount,
 * plus a search box, a filter bottom sheet (date range and batches) and a details bottom sheet for
 * one instalment. Every reload goes through loadTransactions, which asks the presenter for both
 * the summary and a page of transactions using the shared fields startDate, endDate and
 * selectedBatchIds. The presenter answers through the UpcomingView callbacks. Actions in the
 * details sheet start other activities with request codes that onActivityResult matches, either to
 * refresh the list or to report a finished payment to the host activity.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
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
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.UnpaidUpcomingAdapter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.stdy.R;

import app.analytics.Analytics;
import app.analytics.AnalyticsTracker4;
import co.valmera.app.ui.base.BaseFragment;
import app.main.core.ui.tutor.fees.BatchFilterAdapter;
import common.app.core.ui.tutor.fees.upcoming.UpcomingPresenter;
import common.app.core.ui.tutor.fees.upcoming.UpcomingView;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DateUtils2;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Implements UpcomingView to receive presenter results, and the adapter's ItemListener to receive
 * row taps that open the details sheet.
 */
public class UpcomingFragment extends BaseFragment implements UpcomingView, UnpaidUpcomingAdapter.ItemListener {
    @Inject
    public UpcomingPresenter<UpcomingView> presenter;
    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.rv_unpaid_upcoming)
    public RecyclerView recyclerUpcoming;
    @BindView(R.id.tv_no_transactions)
    public TextView tv_no_transactions;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.ll_header)
    public View llHeader;
    @BindView(R.id.search_layout)
    public View searchLayout;

    @BindView(R.id.tv_filter)
    public TextView tv_filter;
    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;
    @BindView(R.id.tv_total_label)
    public TextView tv_total_label;
    @BindView(R.id.nested_scroll_view)
    public NestedScrollView nestedScrollView;

    /**
     * Hold the range set by the 7-day or 14-day options or by the date pickers; displayDateFormat
     * turns them into the strings passed to the presenter.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;
    public SimpleDateFormat displayDateFormat;
    /**
     * Parses transaction due dates as GMT times so the relative "due in" text is measured from the
     * right instant.
     */
    public SimpleDateFormat dueDateFormat;
    /**
     * Read once from the arguments; decides which of the two details-sheet binders runs when a row
     * is tapped.
     */
    public boolean isStudentParent;

    public BottomSheetDialog filterSheet;
    public BatchFilterAdapter batchAdapter;
    public BottomSheetDialog detailsSheet;
    public TextView tvName;
    public TextView tvInstalment;
    public TextView tvDate;
    public TextView tvAmount;
    public TextView tvDueDate;
    public TextView tvNotes;
    public TextView tvRecordPayment;
    public TextView tvSendReminder;
    public TextView tvPayFees;
    public LinearLayout llPayFeesWithEzCred;
    public TextView tvViewMoreLess;
    public RecyclerView rvBatches;
    public UnpaidUpcomingAdapter adapter;

    /**
     * The batch filter sent with every summary and page request; empty at first. It is replaced
     * only by Apply or by the custom-date path, and is copied back into the sheet's adapter each
     * time the sheet opens.
     */
    public HashSet<Integer> selectedBatchIds = new HashSet<>();
    /**
     * Mirrors the Select all / Deselect all label; flipped by that button and also by the adapter
     * when the user selects every batch one by one.
     */
    public boolean selectAll = false;
    /**
     * A null value means no bound in that direction ("All"). onFilterOptionChanged sets these as
     * soon as a radio changes, before Apply is pressed.
     */
    public String startDate = null;
    public String endDate = null;
    /**
     * Debounces typed queries. It is replaced on each keystroke, because a java.util.Timer cannot
     * schedule again once it is cancelled.
     */
    public Timer searchTimer;
    /**
     * The radio option last applied; it is re-checked when the sheet opens and when it closes, so
     * an option changed without Apply does not stay checked.
     */
    public int checkedFilterId;
    public RadioButton rbAll;
    public FeeActionListener listener;
    public View llEdit;

    /**
     * Runs the delayed refreshes and the search work on the thread that created the fragment;
     * onDestroy clears it so pending work cannot touch a destroyed view.
     */
    public final Handler handler = new Handler();

    /**
     * Stores the flag under the same key that setUp reads back.
     */
    public static UpcomingFragment newInstance(boolean isStudentParent) {
        Bundle args = new Bundle();
        args.putBoolean("param_is_student_parent",isStudentParent);
        UpcomingFragment fragment = new UpcomingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUp(View view) {
        // Expects creation through newInstance, because getArguments() returns null when no
        // arguments were set.
        isStudentParent = getArguments().getBoolean("param_is_student_parent");
        displayDateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        dueDateFormat = new SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH);
        dueDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        initSearch();
        tv_total_label.setText(R.string.upcoming_payment);
        // Starts empty; showTransactions appends each page to it.
        adapter = new UnpaidUpcomingAdapter(getContext(), new ArrayList<>(), this, false, isStudentParent,presenter);
        recyclerUpcoming.setAdapter(adapter);
        recyclerUpcoming.setLayoutManager(new LinearLayoutManager(getContext()));
        // Paging is driven by the outer scroll view: with nested scrolling off, the RecyclerView
        // lays out at full height inside the NestedScrollView, so only the outer view reports
        // scrolling.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this::onListScrolled);
        ViewCompat.setNestedScrollingEnabled(recyclerUpcoming, false);

        batchAdapter = new BatchFilterAdapter();
        // Must run before the next line, because rbAll is only found while building the sheet.
        initFilterSheet();
        checkedFilterId = rbAll.getId();
        // First load with no date bound; clear is false since the adapter is still empty.
        loadTransactions(null, null, false);
        initDetailsSheet();
        swipe_refresh_layout.setOnRefreshListener(this::onRefreshed);
        // Created here, after initSearch has registered the text listener that cancels and
        // replaces it.
        searchTimer = new Timer();
        tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_color_primary_14dp, 0);
        // The result arrives in setBatches and fills the filter sheet's batch list.
        presenter.fetchBatches(presenter.getUserId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13222 is the code used by onEditClicked and 4521 the one used by onRecordPaymentClicked.
        // After RESULT_OK from either, the list and the summary reload 750 ms later through the
        // handler.
        if (requestCode == 13222) {
            if (resultCode == Activity.RESULT_OK) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList(true);
                    }
                }, 750);
            }
        } else if (requestCode == 4521) {
            if (resultCode == Activity.RESULT_OK) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList(true);
                    }
                }, 750);
            }
        } else if (requestCode == 776 && resultCode == Activity.RESULT_OK) {
            ((PaymentsActivity) getActivity()).onPaymentCompleted();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement FeeActionListener, because selection changes and Ez pay requests
        // are reported through it; attaching to any other context throws.
        if (context instanceof FeeActionListener) {
            listener = (FeeActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews binds the views, injects and attaches the presenter before the view is
        // returned.
        View view = inflater.inflate(R.layout.fragment_unpaid_upcoming, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter, drops the host, stops the search timer and removes queued
        // handler work, so no delayed refresh or search runs after destruction.
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.tv_filter)
    public void onFilterClicked() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tabName", "UPCOMING");
        // Logs the tap under the UPCOMING tab; the sheet is shown only once initFilterSheet has
        // built it.
        Analytics.EventTracker.trackFilterClicked(requireContext(), params);
        if (filterSheet != null) {
            filterSheet.show();
        }
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked()
    {
        // Acts only while the view is collapsed: it hides the placeholder label and expands the
        // search field. onSearchClosed shows the label again.
        if(search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * When "All" is already checked, the range is cleared and the list reloads from page one.
     * Otherwise rbAll is checked first, then the range is cleared and the list reloads the same
     * way.
     */
    public void refreshList(boolean refreshSummary) {
        if (refreshSummary) {
            presenter.fetchUpcomingSummary(null, null, presenter.getUserId(), selectedBatchIds);
        }
        if (rbAll.isChecked()) {
            startDate = null;
            endDate = null;
            loadTransactions(startDate, endDate, true);
        } else {
            // Checking rbAll also fires the RadioGroup listener, which runs onFilterOptionChanged
            // and clears the dates as well.
            rbAll.setChecked(true);
            checkedFilterId = rbAll.getId();
            startDate = null;
            endDate = null;
            loadTransactions(startDate, endDate, true);
        }
        // refreshAdapter below clears every row selection, so the host is told that nothing is
        // selected.
        listener.onSelectionChanged(false);
        refreshAdapter();
    }

    /**
     * The host reads the rows the user has ticked through this method.
     */
    public ArrayList<FeeTransaction> getAdapterItems() {
        return adapter.getSelectedItems();
    }

    @Override
    public void showProgress() {
        // Both methods change the spinner only when its state differs.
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

    @Override
    public void onItemClicked(FeeTransaction transaction) {
        // Does nothing until initDetailsSheet has run. A ParseException from the due date is only
        // printed, and the sheet still opens.
        if (detailsSheet != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("transactionId", transaction.getId());
            params.put("transactionName", transaction.getTransactionName());
            params.put("tabName", "UPCOMING");
            Analytics.EventTracker.trackTransactionClicked(requireContext(), params);
            try {
                if(!isStudentParent) {
                    bindUpcomingSheet(transaction);
                }else{
                    bindInstalmentSheet(transaction);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            detailsSheet.show();
        }
    }

    @Override
    public void updateSummary(UpcomingSummaryModel summaryModels) {
        NumberFormat format = CrashLogger.getNumberFormat();
        // The amount is cast to int before formatting, so 1499.75 is shown as 1499.
        int upcoming = (int) summaryModels.getUpcomingSummary().getAmount();
        tv_total_amount.setText(format.format(upcoming));
    }

    @Override
    public void showTransactions(ArrayList<FeeTransaction> transactionArrayList) {
        // The empty message appears only when, after appending, the adapter holds no rows at all;
        // the column header is hidden in that case.
        adapter.addItems(transactionArrayList);
        if (adapter.getItemCount() < 1) {
            tv_no_transactions.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        } else {
            tv_no_transactions.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBatches(List<BatchList> batchList) {
        batchAdapter.setBatches(batchList);
        // The View more toggle appears only for more than five batches (6 shows it, 5 hides it),
        // and its label always starts as View more.
        tvViewMoreLess.setVisibility(batchList.size() > 5 ? View.VISIBLE : View.GONE);
        tvViewMoreLess.setText(R.string.view_more);
    }

    @Override
    public void updateSelection(boolean anySelected) {
        listener.onSelectionChanged(anySelected);
    }

    @Override
    public void resetFilters() {
        // Refetches the summary without dates and checks All, which clears the dates through the
        // radio listener.
        presenter.fetchUpcomingSummary(null, null, presenter.getUserId(), selectedBatchIds);
        rbAll.setChecked(true);
        setDataLoaded(true);
    }

    public void dismissDetailsSheet() {
        if (detailsSheet != null) {
            detailsSheet.dismiss();
        }
    }

    public void refreshAdapter() {
        // Clears the selection first, so the redraw shows no ticked rows.
        adapter.resetSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Order matters: views are bound before injection, and the presenter must be injected before
     * onAttach can be called on it.
     */
    public final void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) view);
    }

    public final void initFilterSheet() {
        filterSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_payment_filters, null);
        TextView tvHeading = view.findViewById(R.id.tv_heading);
        TextView tvBatchesCount = view.findViewById(R.id.tv_batches_count);
        TextView tvApplyFilter = view.findViewById(R.id.btn_apply_payment_filter);
        TextView tvSelectAll = view.findViewById(R.id.tv_select_all);
        TextView tvClearAll = view.findViewById(R.id.tv_clear_all);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        LinearLayout ll_batches_filter = view.findViewById(R.id.ll_batches_filter);
        // The batch section is shown only to users who are neither a student nor a parent.
        if(!presenter.isStudentUser() && !presenter.isParentUser()){
            ll_batches_filter.setVisibility(View.VISIBLE);
        }else{
            ll_batches_filter.setVisibility(View.GONE);
        }
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the flag flip at once, while the adapter change is posted to the
                // next main-loop pass.
                if (selectAll) {
                    new Handler().post(this::deselectAllBatches);
                    tvSelectAll.setText(R.string.select_all_caps);
                    selectAll = false;
                } else {
                    new Handler().post(this::selectAllBatches);
                    tvSelectAll.setText(R.string.deselect_all_caps);
                    selectAll = true;
                }
            }

            private void deselectAllBatches() {
                batchAdapter.deselectAll();
            }

            private void selectAllBatches() {
                batchAdapter.selectAll();
            }
        });

        // Clears the sheet's batch choice and checks All, without reloading; selectedBatchIds
        // keeps its old value until Apply.
        tvClearAll.setOnClickListener(v -> onClearAllClicked(radioGroup, v));

        // Keeps selectAll and its label in step when the user ticks batches one by one, and
        // rewrites the count text on every change.
        batchAdapter.setListener(new BatchFilterAdapter.BatchFilterListener() {
            @Override
            public void onAllSelectedChanged(boolean selectedAll) {
                selectAll = selectedAll;
                if (selectedAll) {
                    tvSelectAll.setText(R.string.deselect_all_caps);
                } else {
                    tvSelectAll.setText(R.string.select_all_caps);
                }
            }

            @Override
            public void onSelectedCountChanged(int count) {
                tvBatchesCount.setText(DateUtils2.getBatchesCountText(requireContext(), count));
            }
        });
        rvBatches = view.findViewById(R.id.rv_batches);
        rvBatches.setNestedScrollingEnabled(false);
        rvBatches.setAdapter(batchAdapter);
        tvViewMoreLess = view.findViewById(R.id.tv_view_more_less);
        tvViewMoreLess.setOnClickListener(v -> onViewMoreClicked(v));

        rbAll = view.findViewById(R.id.radio_btn_zero);
        RadioButton rbWeek = view.findViewById(R.id.radio_btn_one);
        RadioButton rbTwoWeeks = view.findViewById(R.id.radio_btn_two);
        RadioButton rbCustomDate = view.findViewById(R.id.radio_btn_three);
        tvHeading.setText(R.string.filter);
        rbAll.setText(R.string.all);
        rbWeek.setText(R.string.last_7_days);
        rbTwoWeeks.setText(R.string.last_14_days);
        rbCustomDate.setText(R.string.custom_date);
        // Each radio change updates startDate and endDate right away; they are only sent to the
        // presenter on Apply or by a later reload.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onFilterOptionChanged(group, checkedId));
        rbCustomDate.setOnClickListener(v -> onCustomDateClicked(v));
        // Each opening rebuilds the sheet from the applied state rather than from the last
        // unapplied edits.
        filterSheet.setOnShowListener(dialog -> onFilterSheetShow(tvSelectAll, radioGroup, tvBatchesCount, dialog));
        // RadioGroup.check fires the change listener only when the id differs. When it does,
        // onFilterOptionChanged recomputes the dates for the restored option from the current
        // time.
        filterSheet.setOnDismissListener(dialog -> radioGroup.check(checkedFilterId));
        ivClose.setOnClickListener(v -> onCloseFilterClicked(v));
        // Apply stores the chosen radio and batches and reloads from the first page.
        tvApplyFilter.setOnClickListener(v -> onApplyFilterClicked(radioGroup, v));
        filterSheet.setContentView(view);
    }

    public final void initDetailsSheet() {
        // Built once; each tap rebinds its fields and click listeners for the tapped transaction.
        detailsSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null);
        tvName = view.findViewById(R.id.tv_name);
        llEdit = view.findViewById(R.id.ll_edit);
        tvInstalment = view.findViewById(R.id.tv_installment);
        tvDate = view.findViewById(R.id.tv_date);
        tvAmount = view.findViewById(R.id.tv_amount);
        tvDueDate = view.findViewById(R.id.tv_due_date);
        tvNotes = view.findViewById(R.id.tv_notes);
        tvRecordPayment = view.findViewById(R.id.tv_record_payment);
        tvSendReminder = view.findViewById(R.id.tv_send_reminder);
        tvPayFees = view.findViewById(R.id.tv_pay_fees);
        llPayFeesWithEzCred = view.findViewById(R.id.ll_pay_fees_with_ez_cred);
        detailsSheet.setContentView(view);
    }

    @SuppressLint("StringFormatMatches")
    public final void bindUpcomingSheet(FeeTransaction transaction) throws ParseException {
        // Tutor layout: student name, instalment name and number, and a relative due time.
        tvName.setText(transaction.getStudent().getName());
        tvInstalment.setText(getString(R.string.installment_name_number, transaction.getTransactionName(), transaction.getInstalmentNumber()));
        tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSecondaryText));
        // With a DAY_IN_MILLIS resolution the text counts whole days, so a due date two days ahead
        // reads like "in 2 days".
        tvDate.setText(DateUtils.getRelativeTimeSpanString(dueDateFormat.parse(transaction.getDueDate()).getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
        // Tax here uses the presenter's tax percent, while bindInstalmentSheet uses the
        // transaction's own tax value.
        double netAmount = DateUtils2.calculateAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), presenter.getTaxPercent());
        // Locale.ENGLISH keeps the digits fixed whatever the device locale is.
        tvAmount.setText(String.format(Locale.ENGLISH, getString(R.string.s_2f), getString(R.string.rupee_symbol), netAmount));
        tvDueDate.setText(DateUtils2.formatDate(transaction.getDueDate(), getString(R.string.date_format_Z_gmt), getString(R.string.date_format_day_month_year_slash)));
        if (!TextUtils.isEmpty(transaction.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", getString(R.string.notes_with_colon), transaction.getRemarks()));
        } else {
            tvNotes.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so that they capture the transaction now shown.
        llEdit.setOnClickListener(v -> onEditClicked(transaction, v));
        tvRecordPayment.setOnClickListener(v -> onRecordPaymentClicked(transaction, v));
        tvSendReminder.setOnClickListener(v -> onSendReminderClicked(transaction, v));
        // The pay button is only for student or parent users.
        tvPayFees.setVisibility(View.GONE);
    }

    public final void bindInstalmentSheet(FeeTransaction transaction) {
        tvName.setText(transaction.getTransactionName());
        tvInstalment.setText(getString(R.string.installment_number, transaction.getInstalmentNumber()));
        // Each fragment instance runs only one of the two binders, since isStudentParent is fixed,
        // so the hidden date field never needs to be shown again.
        tvDate.setVisibility(View.GONE);
        double netAmount = DateUtils2.calculateAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        tvAmount.setText(String.format(Locale.ENGLISH, getString(R.string.s_2f), getString(R.string.rupee_symbol), netAmount));
        tvDueDate.setText(DateUtils2.formatDate(transaction.getDueDate(), getString(R.string.date_format_Z_gmt), getString(R.string.date_format_day_month_year_slash)));
        if (!TextUtils.isEmpty(transaction.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", getString(R.string.notes_with_colon), transaction.getRemarks()));
        } else {
            tvNotes.setVisibility(View.GONE);
        }
        // Hides the tutor-only actions: edit, record payment and reminder.
        llEdit.setVisibility(View.GONE);
        tvRecordPayment.setVisibility(View.GONE);
        tvSendReminder.setVisibility(View.GONE);
        tvPayFees.setText(R.string.pay_fees);
        // The Ez option shows only when the transaction's flag equals YES, and then the main
        // button's label changes to pay full fees.
        if(transaction.getEzEMIActive() == AppConstants.YesNo.YES.getValue()){
            tvPayFees.setText(R.string.pay_full_fees);
            llPayFeesWithEzCred.setVisibility(View.VISIBLE);
            llPayFeesWithEzCred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes first. Only active instalments go on to the host's
                    // onEzPayRequested; an analytics failure is logged and does not stop the
                    // request.
                    detailsSheet.dismiss();
                    if (transaction.getIsActive() == AppConstants.YesNo.YES.getValue()) {
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("recordName", transaction.getTransactionName());
                            params.put("id", String.valueOf(transaction.getId()));
                            params.put("amount", String.valueOf(transaction.getDiscountedAmount()));
                            params.put("dueDate", String.valueOf(transaction.getDueDate()));
                            AnalyticsTracker4.INSTANCE.trackPayWithEzEmiClicked(requireContext(), params);
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                        listener.onEzPayRequested(transaction.getId());
                    } else {
                        showToastRes(R.string.you_can_pay_fees_active_instalments_only);
                    }
                }
            });
        }else{
            llPayFeesWithEzCred.setVisibility(View.GONE);
        }
        tvPayFees.setVisibility(View.VISIBLE);
        // Leads to onPayFeeClicked, which does its own check for an active instalment.
        tvPayFees.setOnClickListener(v -> onPayFeeClicked(transaction, v));
    }

    /**
     * With clear true, the presenter's paging is reset and the rows are dropped, so the next page
     * is the first one. With clear false, the next page is appended, as on scroll. The summary is
     * fetched on every call, page loads included.
     */
    public final void loadTransactions(String startDate, String endDate, boolean clear) {
        if (clear) {
            presenter.resetPagination();
            adapter.clearItems();
        }
        presenter.fetchUpcomingSummary(startDate, endDate, presenter.getUserId(), selectedBatchIds);
        presenter.fetchUpcomingTransactions(startDate, endDate, presenter.getUserId(), selectedBatchIds);
    }

    /**
     * The custom range is a chain: showStartDatePicker, then setStartDate, then showEndDatePicker,
     * then setEndDate, which formats both dates and reloads from the first page.
     */
    private void setStartDate(int year, int month, int day) {
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month);
        startCalendar.set(Calendar.DAY_OF_MONTH, day);
        showEndDatePicker();
    }

    private void setEndDate(int year, int month, int day) {
        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DAY_OF_MONTH, day);
        this.startDate = displayDateFormat.format(startCalendar.getTime());
        this.endDate = displayDateFormat.format(endCalendar.getTime());
        loadTransactions(startDate, endDate, true);
    }

    /**
     * The picker opens on today's date and does not allow dates after now.
     */
    public final void showStartDatePicker() {
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setTitle(getString(R.string.start_date));
        Calendar calendar = Calendar.getInstance();
        dialogFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialogFragment.setMaxDate(System.currentTimeMillis());
        dialogFragment.setDateSetListener((year, monthOfYear, dayOfMonth) -> {
            setStartDate(year, monthOfYear, dayOfMonth);
        });
        dialogFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    public final void showEndDatePicker() {
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setTitle(getString(R.string.end_date));
        Calendar calendar = Calendar.getInstance();
        dialogFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialogFragment.setMaxDate(System.currentTimeMillis());
        dialogFragment.setDateSetListener((year, monthOfYear, dayOfMonth) -> {
            setEndDate(year, monthOfYear, dayOfMonth);
        });
        dialogFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    public final void initSearch() {
        ((View) search_view.findViewById(R.id.search_plate)).
                setBackgroundColor(getResources().getColor(R.color.white));
        // The hint depends on whether the presenter allows searching by name.
        if(presenter.canSearchByName()){
            tv_search.setText(R.string.search_by_course_or_name);
        }else{
            tv_search.setText(R.string.search_by_course);
        }
        search_view.setOnSearchClickListener(view -> onSearchOpened(view));
        search_view.setOnCloseListener(() -> onSearchClosed());
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit action to SearchView's own handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An emptied query clears the search and reloads, but only when the view has a
                // nonzero width.
                if(TextUtils.isEmpty(query)) {
                    if (search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        refreshList(false);
                    }
                }else {
                    // Each keystroke cancels the pending search and schedules a new one 500 ms
                    // ahead. If "ma" is followed by "mat" within 500 ms, only "mat" is searched.
                    // TimerTask runs on a background thread, so the search is posted to the
                    // handler.
                    searchTimer.cancel();
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(() -> searchTransactions(query));
                        }
                    }, 500);
                }
                return true;
            }
        });
    }

    /**
     * Stops the pull-to-refresh spinner at once and reloads the list together with the summary;
     * showProgress may turn the spinner on again while loading.
     */
    private void onRefreshed() {
        swipe_refresh_layout.setRefreshing(false);
        refreshList(true);
    }

    /**
     * The host activity implements this interface; onAttach enforces it.
     */
    public interface FeeActionListener {
        void onSelectionChanged(boolean anySelected);
        void onEzPayRequested(int transactionId);
    }

    /**
     * Stores the query in the presenter, then reloads from the first page with the All range. The
     * summary is not refetched.
     */
    private void searchTransactions(String keyword) {
        presenter.setSearchQuery(keyword);
        refreshList(false);
    }

    /**
     * Returning false lets SearchView collapse as it normally does.
     */
    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    private void onSearchOpened(View view) {
        tv_search.setVisibility(View.GONE);
    }

    /**
     * The current label decides the next label, and the adapter's expanded state is toggled in
     * either case.
     */
    private void onViewMoreClicked(View view) {
        if (tvViewMoreLess.getText().toString().equals(getString(R.string.view_more))) {
            tvViewMoreLess.setText(R.string.view_less);
        } else {
            tvViewMoreLess.setText(R.string.view_more);
        }
        batchAdapter.toggleExpanded();
    }

    /**
     * For the 7 and 14 options, start is now minus N days and end is now. With today as day 100 of
     * the year, the 7 option gives day 93 to day 100. The custom option only closes the sheet,
     * because its click listener opens the pickers.
     */
    private void onFilterOptionChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn_zero:
                startDate = null;
                endDate = null;
                break;
            case R.id.radio_btn_one:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -7);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDate = displayDateFormat.format(startCalendar.getTime());
                endDate = displayDateFormat.format(endCalendar.getTime());
                break;
            case R.id.radio_btn_two:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -14);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDate = displayDateFormat.format(startCalendar.getTime());
                endDate = displayDateFormat.format(endCalendar.getTime());
                break;
            case R.id.radio_btn_three:
                filterSheet.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * group.check fires onFilterOptionChanged, which clears the dates; any exception it throws is
     * logged and not rethrown.
     */
    private void onClearAllClicked(RadioGroup group, View view) {
        batchAdapter.clearSelection();
        checkedFilterId = rbAll.getId();
        try {
            group.check(checkedFilterId);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Opens the instalment screen for the fee record identified by the transaction's userFeeId; a
     * RESULT_OK there refreshes this list.
     */
    private void onEditClicked(FeeTransaction transaction, View view) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("transactionId", transaction.getId());
        params.put("transactionName", transaction.getTransactionName());
        params.put("tabName", "UPCOMING");
        Analytics.EventTracker.trackEditInstalmentsClicked(requireContext(), params);
        FeeRecord feeRecord = new FeeRecord();
        feeRecord.setId(transaction.getUserFeeId());
        Intent intent = new Intent(getActivity(), PaymentsInstallmentsActivity.class);
        intent.putExtra("param_fee_record", feeRecord);
        startActivityForResult(intent, 13222);
        detailsSheet.dismiss();
    }

    /**
     * Only active instalments open the record screen; otherwise a toast is shown. The sheet closes
     * either way.
     */
    private void onRecordPaymentClicked(FeeTransaction transaction, View view) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("transactionId", transaction.getId());
        params.put("transactionName", transaction.getTransactionName());
        params.put("tabName", "UNPAID");
        Analytics.EventTracker.trackRecordPaymentClicked(requireContext(), params);
        if (transaction.getIsActive()== AppConstants.YesNo.YES.getValue()) {
            Intent intent = new Intent(getActivity(), RecordPaymentActivity.class);
            intent.putExtra("param_fee_transaction", transaction);
            startActivityForResult(intent, 4521);
        } else {
            showToastRes(R.string.make_instalment_active);
        }
        detailsSheet.dismiss();
    }

    /**
     * Only active instalments get a reminder; the request is sent by the presenter with the fee,
     * transaction and user ids.
     */
    private void onSendReminderClicked(FeeTransaction transaction, View view) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("transactionId", transaction.getId());
        params.put("transactionName", transaction.getTransactionName());
        params.put("tabName", "UPCOMING");
        Analytics.EventTracker.trackSendReminderClicked(requireContext(), params);
        if (transaction.getIsActive()==AppConstants.YesNo.YES.getValue()) {
            presenter.sendReminder(transaction.getUserFeeId(), transaction.getId(), presenter.getUserId());
        } else {
            showToastRes(R.string.make_instalment_active);
        }
        detailsSheet.dismiss();
    }

    /**
     * Fixes the applied state: the checked radio and a copy of the adapter's batch ids, so later
     * edits in the sheet don't change the filter. It then reloads with the current dates. The
     * dismiss that follows re-checks the same id and so changes nothing.
     */
    private void onApplyFilterClicked(RadioGroup group, View v) {
        checkedFilterId = group.getCheckedRadioButtonId();
        selectedBatchIds.clear();
        selectedBatchIds.addAll(batchAdapter.getSelectedBatchIds());
        loadTransactions(startDate, endDate, true);
        filterSheet.dismiss();
    }

    private void onCloseFilterClicked(View v) {
        filterSheet.dismiss();
    }

    /**
     * Rebuilds the sheet from the applied state: the select-all label, the adapter selection taken
     * from selectedBatchIds, a collapsed list, the applied radio and the count text.
     */
    private void onFilterSheetShow(TextView tvSelectAll, RadioGroup radioGroup, TextView tvBatchesCount, DialogInterface dialog) {
        if (selectAll) {
            tvSelectAll.setText(R.string.deselect_all_caps);
        } else {
            tvSelectAll.setText(R.string.select_all_caps);
        }
        batchAdapter.clearSelection();
        batchAdapter.setSelectedBatchIds(selectedBatchIds);
        if (batchAdapter.isExpanded()) {
            batchAdapter.toggleExpanded();
        }
        try {
            radioGroup.check(checkedFilterId);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        tvViewMoreLess.setText(R.string.view_more);
        tvBatchesCount.setText(DateUtils2.getBatchesCountText(requireContext(), selectedBatchIds.size()));
    }

    private void onCustomDateClicked(View v) {
        // Like Apply, this replaces the saved batches with the sheet's batches. The date pickers
        // then reload from page one once the end date is chosen.
        selectedBatchIds.clear();
        selectedBatchIds.addAll(batchAdapter.getSelectedBatchIds());
        showStartDatePicker();
        filterSheet.dismiss();
    }

    private void onListScrolled() {
        // diff is the gap between the list's bottom edge and the bottom of the visible area. For
        // example, bottom 2400, height 1600 and scrollY 800 give 0.
        View v = nestedScrollView.findViewById(R.id.rv_unpaid_upcoming);
        int diff = (v.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                .getScrollY()));

        // if diff is zero, then the bottom has been reached
        if (diff == 0) {
            // The guard stops duplicate page requests while a page is loading, and stops further
            // requests once the presenter reports no more items.
            if (!presenter.isLoading() && presenter.hasMoreItems()) {
                loadTransactions(startDate, endDate, false);
            }
        }
    }

    private void onPayFeeClicked(FeeTransaction transaction, View view) {
        // Only active instalments reach payment; a failure while logging analytics is recorded and
        // does not block it.
        if (transaction.getIsActive()==AppConstants.YesNo.YES.getValue()) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("recordName", transaction.getTransactionName());
                params.put("id", String.valueOf(transaction.getId()));
                params.put("amount", String.valueOf(transaction.getDiscountedAmount()));
                params.put("dueDate", String.valueOf(transaction.getDueDate()));
                params.put("ezEMIActive", String.valueOf(transaction.getEzEMIActive()));
                AnalyticsTracker4.INSTANCE.trackPayFeesClicked(requireContext(), params);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            Intent intent = new Intent(getActivity(), PayFeeActivity.class);
            ArrayList<FeeTransaction> transactions = new ArrayList<>();
            transactions.add(transaction);
            // PayFeeActivity receives a list holding just this one transaction; its RESULT_OK
            // comes back as 776 and reaches the host's onPaymentCompleted.
            intent.putParcelableArrayListExtra("PARAM_TRANSACTIONS", transactions);
            startActivityForResult(intent, 776);
        } else {
            showToastRes(R.string.you_can_pay_fees_active_instalments_only);
        }
        detailsSheet.dismiss();
    }
}
