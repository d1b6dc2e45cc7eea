/*
 * Screen for creating or editing a fee template. The template holds a name, a fee amount, an
 * instalment count, a tax mode, an auto-structure flag, batches and an optional EzCredit EMI
 * choice. A "param_fee_structure" extra puts the screen into edit mode and prefills the fields;
 * without it the screen starts empty with no tax. Batches are fetched lazily through the presenter
 * and picked in SelectMultiItemActivity. The tax value and fee settings also come from the
 * presenter, and fee settings are refetched on every resume to drive the EzCredit section. On
 * submit the inputs are validated and a FeeStructure with generated or reused instalments is sent
 * to StructureInstallmentsActivity, whose OK result is returned to this screen's caller before it
 * finishes.
 */
package co.valmera.app.ui.tutor.feemanagement.structure;

import android.content.Intent;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.GetBatchesModel;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity;
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.installments.StructureInstallmentsActivity;
import co.valmera.stdy.R;

import app.common.AppConstants;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import app.main.core.ui.tutor.fees.structure.FeeStructurePresenter;
import app.main.core.ui.tutor.fees.structure.FeeStructureView;
import app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Acts as the FeeStructureView for the injected presenter, so the presenter's callbacks arrive
 * here: batches fetched, tax value loaded, fee settings set and screen close.
 */
public class FeeStructureActivity extends BaseActivity implements FeeStructureView {

    @BindView(R.id.btn_create_installments)
    public Button btn_create_installments;

    @BindView(R.id.et_fee_amount)
    public EditText et_fee_amount;

    @BindView(R.id.et_num_installments)
    public EditText et_num_installments;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.et_template_name)
    public EditText et_template_name;

    @BindView(R.id.tv_batches)
    public TextView tv_batches;

    @BindView(R.id.tv_installment_number_label)
    public TextView tv_installment_number_label;

    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;

    @BindView(R.id.ll_batches)
    public View ll_batches;

    @BindView(R.id.ll_tax_option)
    public View ll_tax_option;

    @BindView(R.id.tv_tax_option)
    public TextView tv_tax_option;

    @BindView(R.id.sw_auto_fee_structure)
    public SwitchCompat sw_auto_fee_structure;

    @BindView(R.id.spinner_installment_number)
    public Spinner spinner_installment_number;

    @BindView(R.id.ll_ezCredit_container)
    public LinearLayout llEzCreditContainer;

    @BindView(R.id.tv_ezCredit_status)
    public TextView tvEzCredStatus;

    @BindView(R.id.ll_ezCredit_learn_more)
    public LinearLayout llEzCreditLearnMore;

    @BindView(R.id.tv_ezCredit_learn_more)
    public TextView tvEzCreditLearnMore;

    @BindView(R.id.cb_allow_ezCredit)
    public CheckBox cbAllowEzCred;

    @BindView(R.id.tv_emi_schemes)
    public TextView tvEmiSchemes;

    @Inject
    public FeeStructurePresenter<FeeStructureView> presenter;

    /**
     * Stays null until loadTaxValue runs, and while it is null both the total preview and the
     * create button do nothing.
     */
    public Float taxValue;
    /**
     * allBatches caches the full batch list with per-item selected flags after the first fetch;
     * selectedBatches is the subset sent with the structure and may be null when nothing was ever
     * chosen.
     */
    public ArrayList<BatchBaseModel> allBatches, selectedBatches;
    /**
     * Non-null only in edit mode; it is the structure passed in by the caller, and the whole
     * screen branches on it to choose between creating new data and reusing the existing
     * instalments.
     */
    public FeeStructure feeStructure;
    /**
     * Built once in showTaxBottomSheet; until then tapping the tax row has no effect.
     */
    public BottomSheetDialog taxDialog;
    public AppConstants.TaxType taxType;
    /**
     * Set by buildFeeStructure and forwarded to the instalments screen, so it reflects the switch
     * state at the moment of the last submit.
     */
    public boolean autoStructureChanged = false;

    /**
     * These EzCredit values keep their defaults until setFeeSettings runs after the settings fetch
     * in onResume, so the EzCredit checks in the submit path see -1 before then.
     */
    public int feeSettingsId = -1;
    public int orgEmiAllowed = AppConstants.OrgEmiStatus.NOT_ALLOWED;
    public int ezEmiAvailable = -1;
    /**
     * Guards the one-time copy of the saved EzCredit choice into the checkbox, so that refetches
     * on later resumes do not overwrite what the user has since ticked.
     */
    public boolean ezCredChoiceRestored = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_structure);

        // The structure must be read before setupViews, because setupViews decides between the
        // empty and the prefilled layout based on it.
        if (getIntent().hasExtra("param_fee_structure")) {
            feeStructure = getIntent().getParcelableExtra("param_fee_structure");
        }

        // Injection and view binding come first because setupViews touches bound views and calls
        // presenter.getBatchNames.
        setupInjection();
        setupViews();

        //Load Tax Value
        if (presenter.getTaxValue() != -1) {
            // When the presenter already has a tax value (anything other than -1), it is stored
            // and the tax bottom sheet is built immediately.
            loadTaxValue();
        }


    }

    /**
     * ButterKnife binding must happen before onAttach, so that any presenter callback triggered by
     * attaching finds the views already bound.
     */
    public final void setupInjection() {
        setUnbinder(ButterKnife.bind(this));

        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.fee_structure);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Fields are prefilled before the text watchers are attached, so setting the amount here does
     * not trigger updateTotalAmount; the total preview stays empty until the user edits the
     * amount.
     */
    public final void setupViews() {
        setupToolbar();
        setupInstallmentSpinner();

        if (feeStructure == null) {
            taxType = AppConstants.TaxType.NO_TAX;
            btn_create_installments.setText(R.string.activity_fee_structure_btn_create_installments_text);
            tv_batches.setText(R.string.select_batches);
            tv_installment_number_label.setVisibility(View.GONE);
            spinner_installment_number.setVisibility(View.GONE);
        } else {
            // In edit mode the tax mode comes from the saved structure, and the instalment count
            // shown is the size of its instalment list, not a stored count.
            taxType = AppConstants.TaxType.valueOfTax(feeStructure.getTaxType());
            et_template_name.setText(feeStructure.getName());
            et_fee_amount.setText(String.valueOf(feeStructure.getAmount()));
            et_num_installments.setText(String.valueOf(feeStructure.getInstalments().size()));
            btn_create_installments.setText(R.string.view_instalments);
            // The switch is on only when the saved autoStructure equals YesNo.YES's value.
            sw_auto_fee_structure.setChecked(feeStructure.getAutoStructure() == AppConstants.YesNo.YES.getValue());

            // The saved batch list becomes the current selection, so submitting unchanged resends
            // the same batches.
            selectedBatches = feeStructure.getBatchIds();
            if (selectedBatches == null) {
                tv_batches.setText(R.string.select_batches);
                tv_installment_number_label.setVisibility(View.GONE);
                spinner_installment_number.setVisibility(View.GONE);
            } else {
                tv_batches.setText(presenter.getBatchNames(selectedBatches));
                tv_installment_number_label.setVisibility(View.GONE);
                spinner_installment_number.setVisibility(View.GONE);
                // A paymentType of 1 maps to the FIRST spinner position and any other value maps
                // to LAST; openInstallments later turns FIRST back into 1 and LAST into the
                // instalment count.
                spinner_installment_number.setSelection(feeStructure.getPaymentType() == 1 ? AppConstants.InstalmentPosition.FIRST.getIndex() :
                        AppConstants.InstalmentPosition.LAST.getIndex());
            }

        }

        // Recomputes the tax-inclusive total after every edit of the amount.
        et_fee_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotalAmount(s.toString());
            }
        });

        // Caps the instalment count at the integer in R.string.max_fee_installments. Clearing the
        // field is ignored.
        et_num_installments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) return;
                // Typing 50 when the resource holds 12 replaces the text with 12. The watcher
                // fires again, but 12 is not greater than 12, so it does not loop.
                if (Integer.parseInt(s.toString()) > Integer.parseInt(getString(R.string.max_fee_installments))) {
                    et_num_installments.setText(getString(R.string.max_fee_installments));
                    showMessage(getString(R.string.max_installments_can_be) + getString(R.string.max_fee_installments));
                }
            }
        });

        tvEmiSchemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.INSTANCE.trackEmiSchemesClicked(FeeStructureActivity.this, "structure");
                startActivity(new Intent(FeeStructureActivity.this, EzCreditSchemesActivity.class));
            }
        });
    }

    /**
     * Marks each fetched batch as selected when its id appears in the saved selection. The check
     * runs every saved batch against every fetched one, and the inner loop stops at the first id
     * match.
     */
    public final void preselectBatches() {
        if (selectedBatches == null) return;

        for (BatchBaseModel aBatch : allBatches) {
            for (BatchBaseModel selectedBatch : selectedBatches) {
                if (selectedBatch.getBatchId() == aBatch.getBatchId()) {
                    aBatch.setIsSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: name present, amount at least 1, count at
     * least 1, tax loaded. When EzCredit is on and ticked, the amount must also be at least 15000
     * with exactly one instalment. For example, 12000 with EzCredit ticked fails at the 15000
     * check even though it passed the general amount check.
     */
    @OnClick(R.id.btn_create_installments)
    public void onCreateInstallmentClicked() {
        if (TextUtils.isEmpty(et_template_name.getText().toString())) {
            showMessage(getString(R.string.please_enter_a_valid_template_name));
            return;
        } else if (TextUtils.isEmpty(et_fee_amount.getText().toString()) || Float.parseFloat(et_fee_amount.getText().toString()) < 1.0f) {
            showMessage(getString(R.string.please_enter_a_valid_fee_amount));
            return;
        } else if (TextUtils.isEmpty(et_num_installments.getText().toString()) || Integer.parseInt(et_num_installments.getText().toString()) < 1) {
            showMessage(getString(R.string.installments_should_be_more_than_0));
            return;
        } else if (taxType == null || taxValue == null) {
            // Returns without a message while the tax value or mode is not yet available.
            return;
        } else if (ezEmiAvailable == AppConstants.EasyEmiStatus.ON && cbAllowEzCred.isChecked()) {
            String amountText = et_fee_amount.getText().toString();
            // The amount is re-read here as text, so an edit between checks cannot bypass the
            // EzCredit minimum.
            if (TextUtils.isEmpty(amountText) || Float.parseFloat(amountText) < 15000.0f) {
                showMessage(R.string.ezcred_not_applicable_for_fees_than_15000);
                return;
            }

            String txtInstallmentNumber = et_num_installments.getText().toString();
            if (TextUtils.isEmpty(txtInstallmentNumber) || Integer.parseInt(txtInstallmentNumber) != 1) {
                showMessage(R.string.ezcred_applicable_only_installment_is_1);
                return;
            }
        }

        // Three paths follow. A new structure always builds fresh instalments. An edited structure
        // whose amount or count changed asks the user first, because rebuilding replaces the saved
        // instalments. An unchanged edit reuses the existing instalments.
        if (feeStructure == null) {
            openInstallments(true);
        } else if (feeStructure.getAmount() != Float.parseFloat(et_fee_amount.getText().toString()) || feeStructure.getInstalments().size() != Integer.parseInt(et_num_installments.getText().toString())) {

            // Only the positive button leads on to the rebuild; cancel just closes the dialog and
            // leaves the form as it is.
            final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.create), getString(R.string.create_new_instalments), getString(R.string.you_have_changed_accounts_of_instalments));
            dialog.setListener(new ConfirmDialogListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    openInstallments(true);
                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
        } else {
            // The amount and count match the saved structure, so its instalments are passed
            // through untouched.
            openInstallments(false);
        }
    }

    public final void openInstallments(boolean isToBuild) {
        // The EzCredit flag is YES only when the settings report EzCredit ON and the checkbox is
        // ticked. The same value is logged to analytics and stored on the structure.
        int iCred = ((ezEmiAvailable == AppConstants.EasyEmiStatus.ON &&
                cbAllowEzCred.isChecked()) ? AppConstants.YesNo.YES : AppConstants.YesNo.NO).getValue();
        AnalyticsTracker.INSTANCE.logEzCreditSelection(this, iCred);

        // paymentType is 1 when the spinner shows FIRST, otherwise the instalment count; with 4
        // instalments and LAST selected it becomes 4.
        FeeStructure feeStructure = buildFeeStructure(et_template_name.getText().toString(), Double.parseDouble(et_fee_amount.getText().toString()),
                taxType.getValue(), Integer.parseInt(et_num_installments.getText().toString()), sw_auto_fee_structure.isChecked() ? AppConstants.YesNo.YES.getValue() : AppConstants.YesNo.NO.getValue(),
                selectedBatches, (spinner_installment_number.getSelectedItem() == AppConstants.InstalmentPosition.FIRST) ? 1 : Integer.parseInt(et_num_installments.getText().toString()), isToBuild, iCred);

        // PARAM_IS_UPDATING checks the field, not the local structure built above, so it is true
        // only in edit mode. Request code 69 is matched in onActivityResult.
        startActivityForResult(new Intent(FeeStructureActivity.this, StructureInstallmentsActivity.class)
                .putExtra("PARAM_TAX_VALUE", taxValue)
                .putExtra("PARAM_IS_UPDATING", this.feeStructure != null)
                .putExtra("PARAM_IS_AUTO_CHANGED", autoStructureChanged)
                .putExtra("param_fee_structure", feeStructure), 69);

    }

    /**
     * Builds a new FeeStructure rather than changing the field. In edit mode it copies the saved
     * id, and when build is false it also reuses the saved instalment list. autoStructureChanged
     * becomes true only when editing and the auto flag differs from the saved one.
     */
    public final FeeStructure buildFeeStructure(String name, double feeAmount, int taxType, int instalmentNum, int isAutoStructure, ArrayList<BatchBaseModel> batchIds, Integer paymentType, boolean build, int isEmi) {
        FeeStructure feeStructure = new FeeStructure();

        if (this.feeStructure != null) {
            feeStructure.setId(this.feeStructure.getId());
            // build is true for new structures and for edits that changed the amount or count.
            if (build) {
                feeStructure.setInstalments(buildInstalments(instalmentNum, feeAmount));
            } else {
                feeStructure.setInstalments(this.feeStructure.getInstalments());
            }

            autoStructureChanged = (this.feeStructure.getAutoStructure() != isAutoStructure);
        } else {
            autoStructureChanged = false;
            feeStructure.setInstalments(buildInstalments(instalmentNum, feeAmount));
        }

        feeStructure.setName(name);
        feeStructure.setAmount(feeAmount);
        feeStructure.setTaxType(taxType);
        feeStructure.setAutoStructure(isAutoStructure);
        feeStructure.setBatchIds(batchIds);
        feeStructure.setPaymentType(paymentType);
        feeStructure.setEzEMIAllowed(isEmi);

        return feeStructure;
    }

    /**
     * The first tap fetches batches through the presenter, and the selector opens from
     * onBatchesFetched. Later taps reuse the cached list, which keeps the flags from the last
     * selection.
     */
    @OnClick(R.id.ll_batches)
    public void onBatchesListClicked() {

        if (allBatches == null) {
            presenter.fetchBatches(presenter.getUserId());
        } else {
            startActivityForResult(new Intent(FeeStructureActivity.this, SelectMultiItemActivity.class)
                    .putParcelableArrayListExtra("param_selectable_list", allBatches), 1234);
        }
    }

    /**
     * Caches the fetched list, applies the saved selection, then opens the multi-select screen
     * with request code 1234.
     */
    @Override
    public void onBatchesFetched(GetBatchesModel.BatchesModel batchesModel) {
        allBatches = batchesModel.getBatchesList();
        preselectBatches();
        startActivityForResult(new Intent(FeeStructureActivity.this, SelectMultiItemActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", allBatches), 1234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 69 is the instalments screen. On OK its structure is passed straight back to
        // this screen's caller and this screen closes; other result codes leave the form open.
        if (requestCode == 69) {
            if (resultCode == RESULT_OK) {
                FeeStructure feeStructure = data.getParcelableExtra("param_fee_structure");
                setResult(RESULT_OK, new Intent().putExtra("param_fee_structure", feeStructure));
                finish();
            }
        } else {
            // Request 1234 is the batch selector; a cancelled selector or missing data leaves the
            // previous selection unchanged.
            if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
                // The returned list replaces the cache, so its selected flags become the starting
                // state the next time the selector opens.
                allBatches = data.getParcelableArrayListExtra("PARAM_ITEMS");
                selectedBatches = filterSelectedBatches(allBatches);

                // A non-empty selection updates the label and resets the spinner to FIRST.
                if (selectedBatches.size() > 0) {
                    tv_batches.setText(presenter.getBatchNames(selectedBatches));
                    tv_installment_number_label.setVisibility(View.GONE);
                    spinner_installment_number.setVisibility(View.GONE);

                    spinner_installment_number.setSelection(AppConstants.InstalmentPosition.FIRST.getIndex());
                } else {
                    // An empty selection shows a toast and resets the label, but selectedBatches
                    // stays an empty list rather than null, and that empty list is sent on submit.
                    showToast(getString(R.string.select_at_least_one_branch));
                    tv_batches.setText(R.string.select_batches);
                    tv_installment_number_label.setVisibility(View.GONE);
                    spinner_installment_number.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns a new list of the items whose isSelected is true, in their original order; an empty
     * input gives an empty list.
     */
    public final ArrayList<BatchBaseModel> filterSelectedBatches(ArrayList<BatchBaseModel> batchesList) {
        ArrayList<BatchBaseModel> selectedBatches = new ArrayList<>();
        for (BatchBaseModel model : batchesList) {
            if (model.isSelected()) selectedBatches.add(model);
        }
        return selectedBatches;
    }

    /**
     * Does nothing until the tax value has arrived and the sheet has been built.
     */
    @OnClick(R.id.ll_tax_option)
    public void onTaxOptionClicked() {
        if (taxDialog != null) {
            taxDialog.show();
        }
    }


    /**
     * Stores the presenter's tax value first, because showTaxBottomSheet formats it into the
     * option labels.
     */
    @Override
    public void loadTaxValue() {
        taxValue = presenter.getTaxValue();
        showTaxBottomSheet();
    }

    /**
     * Records the settings id for a later enable request and the two EMI statuses the EzCredit
     * checks depend on, then refreshes the EzCredit section.
     */
    @Override
    public void setFeeSettings(FeeSettingsModel feeSettings) {
        feeSettingsId = feeSettings.getFeeSettings().getId();
        orgEmiAllowed = feeSettings.getFeeSettings().getOrgEMIAllowed();
        ezEmiAvailable = feeSettings.getFeeSettings().getEzEMIAvailable();

        setEzCredLearnMore(feeSettings.getFeeSettings().getEzEMIMsg());
        updateEzCredUi(orgEmiAllowed, ezEmiAvailable);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * Splits the total into equal integer parts. The first instalment is due on the date of
     * joining (trigger value 0), and instalment i is due i months after it. For example, 1000 over
     * 3 gives 334, 333 and 333. With 1000.5 over 3 the parts are still 334, 333 and 333, so the
     * fraction is not carried into any instalment. A count of 0 gives an empty list.
     */
    public final ArrayList<StructureInstalment> buildInstalments(int numberOfInstalments, double totalAmount) {
        ArrayList<StructureInstalment> instalments = new ArrayList<>();
        // The first instalment also carries the remainder of the division
        int amountPerInstalment = (int) (totalAmount % (double) numberOfInstalments);
        for (int i = 0; i < numberOfInstalments; i++) {
            StructureInstalment instalment = new StructureInstalment();
            if (i == 0) {
                // The integer quotient plus the integer part of the remainder.
                instalment.setAmount((int) ((double) totalAmount / (double) numberOfInstalments) + amountPerInstalment);
                instalment.setTrigger(AppConstants.TriggerType.DATE_OF_JOINING.getValue());
                instalment.setTriggerValue(0);
            } else {
                instalment.setAmount((int) ((double) totalAmount / (double) numberOfInstalments));
                instalment.setTrigger(AppConstants.TriggerType.NUMBER_OF_MONTHS_AFTER_DOJ.getValue());
                instalment.setTriggerValue(i);
            }
            instalments.add(instalment);
        }

        return instalments;
    }

    /**
     * Shows the total the student pays. Only FEES_EXCLUDING_TAX adds tax on top; the other modes
     * show the amount as typed. Nothing is shown while the tax value or mode is missing or the
     * amount is empty.
     */
    public final void updateTotalAmount(String amount) {
        float amountFloat;
        if (taxValue == null || taxType == null || TextUtils.isEmpty(amount)) return;

        amountFloat = Float.valueOf(amount);

        switch (taxType) {
            case NO_TAX: {
                break;
            }

            case FEES_EXCLUDING_TAX: {
                // With an amount of 1000 and a taxValue of 18, the total becomes 1000 + 18 / 100 ×
                // 1000 = 1180.0.
                amountFloat += taxValue / 100f * amountFloat;
                break;
            }

            case FEES_INCLUDING_TAX: {
                break;
            }
        }
        tv_total_amount.setText(String.valueOf(amountFloat));
    }

    /**
     * The spinner lists InstalmentPosition values in enum order, so the getIndex values used with
     * setSelection must match that order. A selection only hides the keyboard; the chosen item is
     * read again on submit.
     */
    public final void setupInstallmentSpinner() {

        ArrayAdapter<AppConstants.InstalmentPosition> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, AppConstants.InstalmentPosition.values());
        spinner_installment_number.setAdapter(adapter);

        spinner_installment_number.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hideKeyboard();
            }
        });
    }

    /**
     * Rebuilds the tax sheet from scratch; the two tax-bearing labels include taxValue through the
     * R.string.s_f format.
     */
    public final void showTaxBottomSheet() {
        taxDialog = new BottomSheetDialog(this);

        final View taxView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_fee_tax, null);
        RadioGroup taxOptionGroup = (RadioGroup) taxView.findViewById(R.id.radio_group_tax_options);

        RadioButton noTaxButton = (RadioButton) taxView.findViewById(R.id.radio_btn_no_tax);
        RadioButton excludeTaxButton = (RadioButton) taxView.findViewById(R.id.radio_btn_fee_excluding_tax);
        RadioButton includeTaxButton = (RadioButton) taxView.findViewById(R.id.radio_btn_fee_including_tax);

        noTaxButton.setText(String.format(Locale.ENGLISH, getString(R.string.s), noTaxButton.getText()));
        excludeTaxButton.setText(String.format(Locale.ENGLISH, getString(R.string.s_f), excludeTaxButton.getText(), taxValue));
        includeTaxButton.setText(String.format(Locale.ENGLISH, getString(R.string.s_f), includeTaxButton.getText(), taxValue));


        // The listener is attached before the current mode is checked below, so the initial check
        // also runs it. That fills the tax row label and recomputes the total right away.
        taxOptionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio_btn_no_tax: {
                        tv_tax_option.setText(noTaxButton.getText());
                        taxType = AppConstants.TaxType.NO_TAX;
                        break;
                    }

                    case R.id.radio_btn_fee_excluding_tax: {
                        tv_tax_option.setText(excludeTaxButton.getText());
                        taxType = AppConstants.TaxType.FEES_EXCLUDING_TAX;
                        break;
                    }

                    case R.id.radio_btn_fee_including_tax: {
                        tv_tax_option.setText(includeTaxButton.getText());
                        taxType = AppConstants.TaxType.FEES_INCLUDING_TAX;
                        break;
                    }
                }

                // Changing the mode recomputes the total from the amount currently in the field.
                updateTotalAmount(et_fee_amount.getText().toString());
                taxDialog.dismiss();
            }
        });

        // A null taxType checks no button, so the tax row label is not filled.
        if (taxType == AppConstants.TaxType.NO_TAX) {
            noTaxButton.setChecked(true);
        } else if (taxType == AppConstants.TaxType.FEES_EXCLUDING_TAX) {
            excludeTaxButton.setChecked(true);
        } else if (taxType == AppConstants.TaxType.FEES_INCLUDING_TAX) {
            includeTaxButton.setChecked(true);
        }

        ((TextView) taxView.findViewById(R.id.tv_cancel)).setOnClickListener(v -> {
            taxDialog.dismiss();
        });

        taxDialog.setContentView(taxView);
    }

    /**
     * Fee settings are refetched on each resume, so returning from the schemes screen or from
     * enabling EzCredit refreshes the EzCredit section.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The presenter's reply comes back through setFeeSettings.
        presenter.fetchFeeSettings(presenter.getUserId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }


    /**
     * Offers to switch EzCredit on only when ezEmiAvailable is 0. Confirming sends the saved
     * settings id and the ON status through the presenter; cancelling does nothing.
     */
    public final void showEnableEzCredDialog() {
        if (ezEmiAvailable == 0) {
            new ConfirmDialog(this, 3,
                    R.drawable.ic_publish_dialog, getString(R.string.ezcred_emi_services),
                    getString(R.string.are_you_sure_ypu_want_to_turn_on_ezcrd_emi_services),
                    getString(R.string.yes_turn_it_on), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onPositiveClick(int requestId) {
                    presenter.enableEzCredServices(feeSettingsId, AppConstants.EasyEmiStatus.ON, presenter.getUserId());
                }

                @Override
                public void onNegativeClick(int requestId) {

                }
            }, true, getString(R.string.cancel_caps), true).show();
        }
    }

    /**
     * Shows the EzCredit section with the checkbox disabled, and makes both the container and the
     * status text open the enable dialog.
     */
    public final void showEzCredTurnedOff() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);

        // A disabled checkbox cannot be ticked now, but it keeps any earlier state.
        cbAllowEzCred.setEnabled(false);

        llEzCreditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnableEzCredDialog();
            }
        });

        // The string resource must be styled text, since it is cast to SpannedString. Each
        // annotation with the key "click" is restyled over its range as an underlined link in the
        // link colour.
        SpannedString strMsg = (SpannedString) getText(R.string.you_have_turned_off_ezcred_services);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strMsg);
        Annotation[] annotations = strMsg.getSpans(0, strMsg.length(), Annotation.class);
        if (annotations != null && annotations.length > 0) {
            for (Annotation annotation : annotations) {
                if (annotation.getKey().equals("click")) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                            ds.setColor(ContextCompat.getColor(FeeStructureActivity.this, R.color.link));
                        }
                    };
                    spannableStringBuilder.setSpan(clickableSpan,
                            strMsg.getSpanStart(annotation),
                            strMsg.getSpanEnd(annotation),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        tvEzCredStatus.setText(spannableStringBuilder);

        // Taps anywhere on the status text open the enable dialog, separately from the container's
        // own listener.
        tvEzCredStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnableEzCredDialog();
            }
        });
    }

    /**
     * Enables the checkbox and shows the 15000 minimum note.
     */
    public final void showEzCredTurnedOn() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);

        cbAllowEzCred.setEnabled(true);
        tvEzCredStatus.setText(R.string.not_applicable_on_fee_less_than_15000);

        // In edit mode the saved EzCredit choice is applied once; later calls keep whatever the
        // user set.
        if (feeStructure != null && !ezCredChoiceRestored) {
            cbAllowEzCred.setChecked(feeStructure.getEzEMIAllowed() == AppConstants.YesNo.YES.getValue());
            ezCredChoiceRestored = true;
        }
    }

    /**
     * Nothing changes unless the organisation allows EMI. Then ON and OFF choose the matching
     * section, and -1 shows only the learn-more row.
     */
    public final void updateEzCredUi(int orgEmiStatus, int ezEmiStatus) {
        if (orgEmiStatus == AppConstants.OrgEmiStatus.ALLOWED) {
            //show features
            if (ezEmiStatus == AppConstants.EasyEmiStatus.ON) {
                //on
                showEzCredTurnedOn();
            }

            if (ezEmiStatus == AppConstants.EasyEmiStatus.OFF) {
                //off
                showEzCredTurnedOff();
            }

            if (ezEmiStatus == -1) {
                llEzCreditLearnMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty or null message falls back to two joined string resources. Tapping the text asks
     * the presenter to open the learn-more content with a null argument.
     */
    public final void setEzCredLearnMore(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.ezcred_allows_you_the_flexibility) + getString(R.string.student_upfront_while_they_pay_in_easy_instalments);
        }

        tvEzCreditLearnMore.setText(msg);
        tvEzCreditLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openEzCredLearnMore(null);
            }
        });
    }

    /**
     * Returns null.
     */
    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
