/*
 * Shows a fee record's instalments, totals and tax breakdown, and lets the user add, edit, delete
 * and save instalments or delete the whole record. onCreate reads the FeeRecord from the intent
 * and marks it new when its id is -1. initScreen then loads instalments either from the record
 * itself or through the presenter, after which setupInstalmentsList builds the adapter and fills
 * the totals. The presenter holds the shared state: the record, the working instalment list, the
 * tax percent and the new-record flag. Edits from AddEditInstallmentActivity return through
 * onActivityResult into the presenter's list, and onSaveClicked creates or updates the record only
 * once the instalment sum equals the fee total.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.core.view.ViewCompat;

import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit.AddEditInstallmentActivity;
import co.valmera.stdy.R;

import app.core.main.analytics.fee.FeeRecordAnalytics;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import base.shared.app.ui.tutor.fees.record.FeeRecordPresenter;
import base.shared.app.ui.tutor.fees.record.FeeRecordView;
import app.core.main.ui.tutor.fees.bank.BankAccount;
import app.core.main.ui.tutor.fees.bank.BankDetails;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;

import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

public class PaymentsInstallmentsActivity extends BaseActivity implements FeeRecordView {

    /**
     * Injected in setupInjection; almost every other method reads it, so nothing may use it before
     * onCreate has called setupInjection.
     */
    @Inject
    public FeeRecordPresenter<FeeRecordView> presenter;

    @BindView(R.id.rv_fee_record_instalments)
    public RecyclerView rv_fee_record_instalments;

    @BindView(R.id.tv_fee_record_total_structure_fee)
    public TextView tv_fee_record_total_structure_fee;

    @BindView(R.id.tv_fee_record_discount)
    public TextView tv_fee_record_discount;

    @BindView(R.id.tv_fee_record_discounted_amount)
    public TextView tv_fee_record_discounted_amount;

    @BindView(R.id.tv_fee_record_student_name)
    public TextView tv_fee_record_student_name;

    @BindView(R.id.tv_fee_record_name)
    public TextView tv_fee_record_name;

    @BindView(R.id.tv_fee_record_amount_paid)
    public TextView tv_fee_record_amount_paid;

    @BindView(R.id.tv_fee_record_tax_heading)
    public TextView tv_fee_record_tax_heading;

    @BindView(R.id.tv_fee_record_tax_value)
    public TextView tv_fee_record_tax_value;

    @BindView(R.id.tv_fee_record_total_fee)
    public TextView tv_fee_record_total_fee;

    /**
     * Built in setupInstalmentsList, so it stays null until instalments are loaded;
     * onActivityResult and the instalment delete dialog call notifyDataSetChanged on it after
     * changing the presenter's list.
     */
    public PaymentsInstallmentsAdapter instalmentsAdapter;

    /////////////////
    //Overriden methods
    ////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before setupInjection, since ButterKnife.bind looks up the
        // BindView fields in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_installments);
        setupInjection();

        // Without a record extra there is nothing to show, so the screen reports the error and
        // finishes.
        if (getIntent() != null && getIntent().getParcelableExtra("param_fee_record") != null) {
            presenter.setFeeRecord((FeeRecord) getIntent().getParcelableExtra("param_fee_record"));
            // An id of -1 marks a record not yet stored. The flag later picks createRecord over
            // updateRecord, hides the delete menu, and makes refreshInstalments use the record's
            // own instalments instead of fetching them.
            presenter.setNewRecord(presenter.getFeeRecord().getId() == -1);
            initScreen();
        } else {
            showError(getString(R.string.error_in_displaying_fee_record));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Only stored records get the delete option; option_1 comes from a generic single-option
        // menu and is shown as a bare delete icon with an empty title.
        if (!presenter.isNewRecord()) {
            menuInflater.inflate(R.menu.menu_single_option, menu);
            MenuItem menuItem = menu.findItem(R.id.option_1);
            menuItem.setIcon(R.drawable.ic_delete);
            menuItem.setTitle("");
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onPermissionDecision(int requestFor, boolean permitted) {
        // Request code 3 is the one passed by the receipt download path in onReceiptClicked; a
        // denial only shows a toast.
        if (requestFor == 3 && !permitted) {
            showToastRes(R.string.storage_permission_required_for_download);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            showDeleteRecordDialog();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFeeRecordError() {
        showError(getString(R.string.error_displaying_fee_record));
        finish();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void onRecordAdded() {
        AnalyticsManager.getInstance().track(this);
        AppConstants.logEvent("Fee Record Add");
    }

    @Override
    public void onRecordDeleted() {
        AnalyticsManager.getInstance().track(this);
        AppConstants.logEvent("Fee Record Delete");
    }

    @Override
    public void finishWithSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onInstalmentsLoaded() {
        setupInstalmentsList();
    }

    /**
     * For a new record the instalments come straight from the FeeRecord that was passed in. For a
     * stored record the presenter fetches them for the current user, and onInstalmentsLoaded then
     * builds the list.
     */
    @Override
    public void refreshInstalments() {
        if (presenter.isNewRecord()) {
            setupInstalmentsList();
        } else {
            presenter.fetchInstalments(presenter.getCurrentUser());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3632 is the request code used by both the add and the edit launches below; the result
        // code tells which of the two returned.
        if (requestCode == 3632) {
            if (resultCode == 3630) {
                // Inserting at size() places the new instalment last; a null instalment is
                // ignored.
                FeeRecordInstalment instalment = data.getParcelableExtra("param_instalment");

                if (instalment != null) {
                    presenter.getInstalments().add(presenter.getInstalments().size(), instalment);
                    instalmentsAdapter.notifyDataSetChanged();
                }
            } else if (resultCode == 3631) {
                // The edit launch passes param_list_pos, so removing and then inserting at that
                // index replaces the edited instalment in place; a missing position defaults to 0.
                int listPos = data.getIntExtra("param_list_pos", 0);
                FeeRecordInstalment instalment = data.getParcelableExtra("param_instalment");

                presenter.getInstalments().remove(listPos);
                presenter.getInstalments().add(listPos, instalment);
                instalmentsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showBankDetails(BankDetails bankDetails) {

        // Heading and message fall back to local strings when the bank details omit them.
        String heading = bankDetails.getHeading() != null ? bankDetails.getHeading() : getString(R.string.missing_bank_details);
        String message = bankDetails.getMessage() != null ? bankDetails.getMessage() : getString(R.string.update_bank_details);
        BankAccount primaryAccount = bankDetails.getPrimaryAccount();
        BankAccount secondaryAccount = bankDetails.getSecondaryAccount();

        // Without a primary deeplink the main button would have nowhere to go, so only a message
        // is shown and no dialog is built.
        if (primaryAccount == null || primaryAccount.getDeeplink() == null) {
            showMessage(getString(R.string.error_update_bank_details));
            return;
        }

        String requestCtaText = primaryAccount.getCtaText() != null ? primaryAccount.getCtaText() : getString(R.string.proceed);
        // The cancel label comes from the secondary account when there is one; if that account is
        // absent, the cancel string is used, and the null check in the dialog call covers a
        // secondary account with no text.
        String cancelCta = secondaryAccount != null ? secondaryAccount.getCtaText() : getString(R.string.cancel);

        Dialog dialog = new ConfirmDialog(this, 3, R.drawable.ic_error_new, heading,
                message, requestCtaText, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onNegativeClick(int from) {
                // The negative button navigates only when a secondary account with a deeplink
                // exists.
                if (secondaryAccount != null && secondaryAccount.getDeeplink() != null) {
                    DeepLinkNavigator.DeeplinkNavigator.navigate(PaymentsInstallmentsActivity.this, secondaryAccount.getDeeplink(), null);
                }

            }

            @Override
            public void onPositiveClick(int type) {
                DeepLinkNavigator.DeeplinkNavigator.navigate(PaymentsInstallmentsActivity.this, primaryAccount.getDeeplink(), null);
            }
        }, true, cancelCta != null ? cancelCta : getString(R.string.cancel), true);

        dialog.show();
    }
    //////////////

    ///////////
    //Local Methods
    ///////////

    public final void populateRecordDetails() {
        // The total structure fee is rebuilt as discounted amount plus discount: a discounted
        // amount of 1000.0 and a discount of 200 show as 1200.00. The discount is formatted with
        // %d as a whole number, while the other amounts get two decimals.
        FeeRecord feeRecord = presenter.getFeeRecord();
        double totalStructureFee = feeRecord.getDiscountedAmount() + feeRecord.getDiscount();
        tv_fee_record_total_structure_fee.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", totalStructureFee));
        tv_fee_record_discount.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%d", feeRecord.getDiscount()));
        tv_fee_record_discounted_amount.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", feeRecord.getDiscountedAmount()));
        tv_fee_record_name.setText(feeRecord.getName());
        tv_fee_record_amount_paid.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", presenter.getAmountPaid()));

        double discountedAmount = feeRecord.getDiscountedAmount();

        // The tax type decides the tax row and the grand total; a tax type matching none of the
        // three branches leaves those three views as they were.
        if (feeRecord.getTaxType() == AppConstants.TaxType.NO_TAX.getValue()) {
            tv_fee_record_tax_heading.setText(AppConstants.TaxType.NO_TAX.getName());
            tv_fee_record_tax_value.setText(getString(R.string.rupee_symbol).concat("0"));
            tv_fee_record_total_fee.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", discountedAmount));
        } else if (feeRecord.getTaxType() == AppConstants.TaxType.FEES_INCLUDING_TAX.getValue()) {
            tv_fee_record_tax_heading.setText(AppConstants.TaxType.FEES_INCLUDING_TAX.getName());
            tv_fee_record_tax_value.setText(R.string.taxes_included);
            tv_fee_record_total_fee.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", discountedAmount));
        } else if (feeRecord.getTaxType() == AppConstants.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            tv_fee_record_tax_heading.setText(AppConstants.TaxType.FEES_EXCLUDING_TAX.getName());

            // Tax is added on top only for fees excluding tax: with 1000.00 and a tax percent of
            // 18, the tax is 180.00 and the total shows 1180.00.
            double taxAmount = (discountedAmount * presenter.getTaxPercent()) / 100;
            tv_fee_record_tax_value.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", taxAmount));
            tv_fee_record_total_fee.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", discountedAmount + taxAmount));
        }
    }

    public final void setupInjection() {
        // Views are bound first, then injection runs, then the view is attached; presenter is null
        // until inject returns, so this order cannot change.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupInstalmentsList() {
        // Loads the record's instalments into the presenter. That working list is what the adapter
        // shows and what add, edit and delete change.
        presenter.setInstalments(presenter.getFeeRecord().getInstalments());

        rv_fee_record_instalments.setHasFixedSize(true);
        rv_fee_record_instalments.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the tax type, tax percent and new-record flag once, at
        // construction.
        instalmentsAdapter = new PaymentsInstallmentsAdapter(this, presenter.getInstalments(),
                presenter.getFeeRecord().getTaxType(), presenter.getTaxPercent(), presenter.isNewRecord());
        instalmentsAdapter.setInstalmentActionListener(new PaymentsInstallmentsAdapter.InstalmentActionListener() {
            @Override
            public void onDeleteClicked(int position, FeeRecordInstalment forDeletion) {

                ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel),
                        getString(R.string.item_payment_installment_tv_instalment_delete_text),
                        getString(R.string.delete_installement),
                        getString(R.string.delete_this_instalment));

                confirmDialog.setListener(new ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        // At least one instalment must remain: with one left the delete is
                        // refused, and with two or more the one at position is removed.
                        if (presenter.getInstalments().size() < 2) {
                            confirmDialog.dismiss();
                            showMessage(getString(R.string.minimum_1_instalment_required));
                            return;
                        }

                        presenter.getInstalments().remove(position);
                        instalmentsAdapter.notifyDataSetChanged();
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
            }

            @Override
            public void onRemarksClicked(String remarks) {
                openRemarksSheet(remarks);
            }

            @Override
            public void onReceiptClicked(int pos, FeeRecordInstalment instalment) {
                // TextUtils.isEmpty treats both null and "" as no receipt available.
                if (!TextUtils.isEmpty(instalment.getReceiptUrl())) {
                    // With storage permission, the download runs in DownloadPaymentReceiptService,
                    // with the URL under param_download_url inside the param_bundle extra. Without
                    // permission, it is requested under code 3, which onPermissionDecision
                    // handles.
                    if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Intent intent = new Intent(PaymentsInstallmentsActivity.this, DownloadPaymentReceiptService.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("param_download_url", instalment.getReceiptUrl());
                        intent.putExtra("param_bundle", bundle);
                        startService(intent);
                        showToastRes(R.string.receipt_being_downloaded_check_notification);
                    } else {
                        requestPermissionsForRequest(3, presenter.getPermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    }
                } else {
                    showMessage(R.string.receipt_not_available_currently);
                }

            }

            @Override
            public void onEditClicked(int position, FeeRecordInstalment forEdit) {
                // The list position is passed along so that result code 3631 in onActivityResult
                // can put the edited instalment back at the same index.
                Intent intent = new Intent(PaymentsInstallmentsActivity.this, AddEditInstallmentActivity.class);
                intent.putExtra("param_tax_amount", presenter.getTaxPercent());
                intent.putExtra("param_tax_type", AppConstants.TaxType.valueOfTax(presenter.getFeeRecord().getTaxType()));
                intent.putExtra("param_instalment", forEdit);
                intent.putExtra("param_fee_record_doj", presenter.getFeeRecord().getDateOfJoining());
                intent.putExtra("param_list_pos", position);
                intent.putExtra("PARAM_IS_EZ_EMI_AVAILABLE", forEdit.getEzEMIActive());
                startActivityForResult(intent, 3632);
            }
        });
        rv_fee_record_instalments.setAdapter(instalmentsAdapter);

        // The summary is filled each time the list is rebuilt, so it follows the instalments just
        // loaded.
        populateRecordDetails();
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.instalments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initScreen() {
        setupToolbar();

        // Nested scrolling is turned off for the instalment list.
        ViewCompat.setNestedScrollingEnabled(rv_fee_record_instalments, false);

        // A tax percent of -1 ends setup here: the toolbar is set, but no instalments are loaded
        // and the totals stay empty.
        if (presenter.getTaxPercent() == -1.0f)
            return;

        refreshInstalments();
    }

    public final void openRemarksSheet(String remarks) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // Inflated with a null parent because the bottom sheet takes the view through
        // setContentView.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_fee_remarks, null);
        TextView tvNotesLabel = bottomSheetView.findViewById(R.id.tv_notes_label);
        tvNotesLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reciept_colorsecondarytext, 0, 0, 0);
        TextView tv_remarks = bottomSheetView.findViewById(R.id.tv_remarks);
        tv_remarks.setText(remarks);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    public final void showDeleteRecordDialog() {
        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel),
                getString(R.string.delete_record),
                getString(R.string.delete_fee_record),
                getString(R.string.are_you_sure_to_delete_fee_record));
        confirmDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                try {
                    // Analytics failures are logged and swallowed so they cannot stop deleteRecord
                    // from running.
                    FeeRecordAnalytics.INSTANCE.trackEzEmiDeletion(PaymentsInstallmentsActivity.this, presenter.getFeeRecord().getEzEMIActive());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                presenter.deleteRecord(presenter.getCurrentUser());
                confirmDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }

    /////////////
    //OnClick
    ////////////
    @OnClick(R.id.b_add_instalment)
    public void onAddInstalmentClicked() {

        // When getEzEMIActive equals YesNo.YES, adding is refused and a message is shown.
        if (presenter.getFeeRecord().getEzEMIActive() == AppConstants.YesNo.YES.getValue()) {
            showMessage(R.string.ezcred_applicable_only_installment_is_1);
            return;
        }
        // The limit is 20 instalments: with 19 the add screen opens, and with 20 a message is
        // shown instead.
        if (presenter.getInstalments().size() < 20) {
            Intent addEditIntent = new Intent(this, AddEditInstallmentActivity.class);
            addEditIntent.putExtra("param_tax_amount", presenter.getTaxPercent());
            addEditIntent.putExtra("param_fee_record_doj", presenter.getFeeRecord().getDateOfJoining());
            addEditIntent.putExtra("param_tax_type", AppConstants.TaxType.valueOfTax(presenter.getFeeRecord().getTaxType()));
            startActivityForResult(addEditIntent, 3632);
        } else {
            showMessage(getString(R.string.instalments_max_range_exceed));
        }
    }

    @OnClick(R.id.b_save_changes)
    public void onSaveClicked() {
        double instalmentsTotal = presenter.getInstalmentsTotal();
        double totalAmount = presenter.getFeeTotal();

        // Saving needs the instalment sum to equal the fee total exactly. The snackbar shows the
        // gap cut to whole rupees by the int cast: instalments of 10500.75 against a total of
        // 10000.00 report 500.
        if (instalmentsTotal != totalAmount) {
            if (instalmentsTotal > totalAmount) {
                showSnackbar(getString(R.string.instalments_ampiunt_is_greater_than_the_total_amount)
                        + getString(R.string.rupee_symbol) + ((int) (instalmentsTotal - totalAmount)), true);
            } else {
                showSnackbar(getString(R.string.instalment_amount_is_less_than_the_total_amount)
                        + getString(R.string.rupee_symbol) + ((int) (totalAmount - instalmentsTotal)), true);
            }
        } else {
            // The working list is set back onto the record before create or update, so the call
            // works on the edited instalments.
            presenter.getFeeRecord().setInstalments(presenter.getInstalments());
            if (presenter.isNewRecord()) {
                presenter.createRecord(presenter.getCurrentUser());
            } else {
                presenter.updateRecord(presenter.getCurrentUser());
            }

            // Analytics run after the create or update call, and any exception is only logged, so
            // tracking cannot block the save.
            try {
                HashMap<String, String> attrs = new HashMap<>();
                attrs.put("recordId", String.valueOf(presenter.getFeeRecord().getId()));
                attrs.put("structureId", String.valueOf(presenter.getFeeRecord().getStructureId()));
                attrs.put("studentIds", String.valueOf(presenter.getStudentIds()));
                attrs.put("ezEMIActive", String.valueOf(presenter.getFeeRecord().getEzEMIActive()));
                FeeRecordAnalytics.INSTANCE.trackEvent(this, attrs);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }
}
