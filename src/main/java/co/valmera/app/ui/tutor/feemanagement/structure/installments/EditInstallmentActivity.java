/*
 * Lets the user edit one fee instalment passed in by intent and returns it to the caller. onCreate
 * reads the instalment, its list position, the tax type and the tax value, then binds views and
 * builds the screen. setupContent fills the fee and day/month fields, builds the trigger-date
 * bottom sheet and recomputes tax and total whenever the fee changes. Picking a trigger writes it
 * straight into mInstallment, while the toolbar Save item validates the fields, copies amount and
 * trigger value in, and finishes with RESULT_OK.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import app.common.AppConstants;

import java.util.Locale;

public class EditInstallmentActivity extends BaseActivity {
    /**
     * Starts as NO and is replaced in onCreate by the optional PARAM_EZ_EMI_ALLOWED extra;
     * saveInstallment applies the 15000 minimum only when this equals 1.
     */
    public int ezCreditAllowed = AppConstants.YesNo.NO.getValue();

    @BindView(R.id.et_fee_amount)
    public EditText et_fee_amount;

    @BindView(R.id.et_num_days_months)
    public EditText et_num_days_months;

    @BindView(R.id.ll_no_of_days_months)
    public LinearLayout ll_no_of_days_months;
    /**
     * The instalment being edited; trigger changes are written into it at once, amount and trigger
     * value only on save.
     */
    public StructureInstalment mInstallment;
    /**
     * Passed back unchanged as PARAM_INDEX with the result.
     */
    public int mInstallmentPosition;
    /**
     * Tax type and percentage from the intent; together they decide what updateTaxDisplay shows.
     */
    public int mTaxType;
    public float mTaxValue;
    /**
     * Created in setupTriggerSheet and null until setupContent runs, which is why
     * onTriggerDateClicked checks it.
     */
    public BottomSheetDialog mTriggerDateSheet;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.tv_no_of_days_months)
    public TextView tv_no_of_days_months;

    @BindView(R.id.tv_tax_amount)
    public TextView tv_tax_amount;

    @BindView(R.id.tv_tax_amount_label)
    public TextView tv_tax_amount_label;

    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;

    @BindView(R.id.tv_trigger_date)
    public TextView tv_trigger_date;

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    /**
     * Copies the chosen button's label into tv_trigger_date and sets the matching trigger type on
     * mInstallment. Date of joining needs no offset, so the count is forced to 0, disabled and
     * hidden (visibility 8 is GONE); the month and day options re-enable and show it (0 is
     * VISIBLE) but keep the count already typed.
     */
    private void onTriggerOptionChanged(RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RadioGroup radioGroup, int i) {
        if (i == R.id.radio_btn_doj) {
            this.tv_trigger_date.setText(radioButton.getText());
            this.mInstallment.setTrigger(AppConstants.TriggerType.DATE_OF_JOINING.getValue());
            this.et_num_days_months.setText("0");
            this.et_num_days_months.setEnabled(false);
            this.ll_no_of_days_months.setVisibility(8);
            this.tv_no_of_days_months.setVisibility(8);
        } else if (i == R.id.radio_btn_doj_months) {
            this.tv_trigger_date.setText(radioButton2.getText());
            this.mInstallment.setTrigger(AppConstants.TriggerType.NUMBER_OF_MONTHS_AFTER_DOJ.getValue());
            this.et_num_days_months.setEnabled(true);
            this.ll_no_of_days_months.setVisibility(0);
            this.tv_no_of_days_months.setVisibility(0);
        } else if (i == R.id.radio_btn_doj_days) {
            this.tv_trigger_date.setText(radioButton3.getText());
            this.mInstallment.setTrigger(AppConstants.TriggerType.NUMBER_OF_DAYS_AFTER_DOJ.getValue());
            this.et_num_days_months.setEnabled(true);
            this.ll_no_of_days_months.setVisibility(0);
            this.tv_no_of_days_months.setVisibility(0);
        }
        // Also runs for the pre-check made in setupTriggerSheet, before the sheet is ever shown;
        // dismissing a dialog that is not showing does nothing.
        this.mTriggerDateSheet.dismiss();
    }

    private void onTriggerSheetCancel(View view) {
        this.mTriggerDateSheet.dismiss();
    }

    /**
     * Validates in a fixed order: an empty day/month count first, then a fee that is empty or
     * below 1, then, with EzCred allowed, a fee below 15000. For example, 0.5 shows
     * check_fee_amount and 12000 with ezCreditAllowed 1 shows the EzCred message; either way the
     * screen stays open and mInstallment is untouched.
     */
    public final void saveInstallment() {
        if (TextUtils.isEmpty(this.et_num_days_months.getText().toString())) {
            showMessage(getString(R.string.check_no_of_days_months));
            return;
        }
        // Any failure of this combined check falls through to the check_fee_amount message at the
        // end.
        if (!TextUtils.isEmpty(this.et_fee_amount.getText().toString()) && !(Double.parseDouble(this.et_fee_amount.getText().toString()) < 1.0d)) {
            // EzCred EMI needs a fee of at least 15000
            if (this.ezCreditAllowed == 1) {
                String compact = this.et_fee_amount.getText().toString();
                if (TextUtils.isEmpty(compact) || Float.parseFloat(compact) < 15000.0f) {
                    showMessage(getString(R.string.ezcred_not_applicable_for_fees_than_15000));
                    return;
                }
            }
            this.mInstallment.setAmount(Double.parseDouble(this.et_fee_amount.getText().toString()));
            // Stored for every trigger, including date of joining, where onTriggerOptionChanged
            // has set the field to 0.
            this.mInstallment.setTriggerValue(Integer.parseInt(this.et_num_days_months.getText().toString()));
            Intent intent = new Intent();
            intent.putExtra("PARAM_INDEX", this.mInstallmentPosition);
            intent.putExtra("PARAM_INSTALLMENT", this.mInstallment);
            // -1 is Activity.RESULT_OK; the edited instalment travels back as a Parcelable under
            // PARAM_INSTALLMENT.
            setResult(-1, intent);
            finish();
            return;
        }
        showMessage(getString(R.string.check_fee_amount));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_installment);
        // All four extras are required; missing any one shows an error and closes the screen
        // before views are bound.
        if (getIntent().hasExtra("PARAM_INDEX") && getIntent().hasExtra("PARAM_INSTALLMENT") && getIntent().hasExtra("PARAM_TAX_TYPE") && getIntent().hasExtra("PARAM_TAX_VALUE")) {
            this.mTaxType = getIntent().getIntExtra("PARAM_TAX_TYPE", -1);
            this.mTaxValue = getIntent().getFloatExtra("PARAM_TAX_VALUE", 0.0f);
            this.mInstallmentPosition = getIntent().getIntExtra("PARAM_INDEX", -1);
            this.mInstallment = (StructureInstalment) getIntent().getParcelableExtra("PARAM_INSTALLMENT");
            this.ezCreditAllowed = getIntent().getIntExtra("PARAM_EZ_EMI_ALLOWED", AppConstants.YesNo.NO.getValue());
            // Binding must come before setupContent, which reads and writes the bound views.
            bindViewsAndInject();
            setupContent();
            return;
        }
        showError(getString(R.string.error_displaying_data));
        finish();
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        menu.findItem(R.id.option_1).setTitle(R.string.save);
        return true;
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow is handled as Back; only the Save item reaches saveInstallment.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (menuItem.getItemId() != R.id.option_1) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            saveInstallment();
            return true;
        }
    }

    @OnClick
    public void onTriggerDateClicked() {
        Dialog bottomSheetDialog = this.mTriggerDateSheet;
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
        }
    }

    public final void bindViewsAndInject() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
    }

    public final void setupToolbar() {
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(R.string.edit_instalment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds the sheet from its own layout, labels the three buttons with the trigger type names,
     * and pre-checks the one matching mInstallment's trigger. Because the listener is attached
     * first, that pre-check runs onTriggerOptionChanged, which fills tv_trigger_date and sets the
     * count field's state for the saved trigger. A trigger matching none of the three leaves
     * nothing checked.
     */
    public final void setupTriggerSheet() {
        this.mTriggerDateSheet = new BottomSheetDialog(this);
        View inflate = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_trigger_date, null);
        RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.radio_group_trigger_date);
        RadioButton radioButton = (RadioButton) inflate.findViewById(R.id.radio_btn_doj);
        RadioButton radioButton2 = (RadioButton) inflate.findViewById(R.id.radio_btn_doj_months);
        RadioButton radioButton3 = (RadioButton) inflate.findViewById(R.id.radio_btn_doj_days);
        radioButton.setText(AppConstants.TriggerType.DATE_OF_JOINING.getName());
        radioButton2.setText(AppConstants.TriggerType.NUMBER_OF_MONTHS_AFTER_DOJ.getName());
        radioButton3.setText(AppConstants.TriggerType.NUMBER_OF_DAYS_AFTER_DOJ.getName());
        radioGroup.setOnCheckedChangeListener((group, i) -> onTriggerOptionChanged(radioButton, radioButton2, radioButton3, group, i));
        if (this.mInstallment.getTrigger().equals(AppConstants.TriggerType.DATE_OF_JOINING.getValue())) {
            radioButton.setChecked(true);
        } else if (this.mInstallment.getTrigger().equals(AppConstants.TriggerType.NUMBER_OF_MONTHS_AFTER_DOJ.getValue())) {
            radioButton2.setChecked(true);
        } else if (this.mInstallment.getTrigger().equals(AppConstants.TriggerType.NUMBER_OF_DAYS_AFTER_DOJ.getValue())) {
            radioButton3.setChecked(true);
        }
        ((TextView) inflate.findViewById(R.id.tv_cancel)).setOnClickListener(view -> onTriggerSheetCancel(view));
        this.mTriggerDateSheet.setContentView(inflate);
    }

    /**
     * The fee is shown with two decimals, for example 2500 as 2500.00. The watcher is added after
     * the fields are filled, so these setText calls do not start a recompute; the initial totals
     * come from updateTaxDisplay directly.
     */
    public final void setupContent() {
        setupToolbar();
        setupTriggerSheet();
        this.et_fee_amount.setText(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(this.mInstallment.getAmount())));
        this.et_num_days_months.setText(String.valueOf(this.mInstallment.getTriggerValue()));
        updateTaxDisplay(Double.valueOf(this.mInstallment.getAmount()));
        this.et_fee_amount.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                // Clearing the field leaves the last tax and total on screen rather than showing
                // zero.
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                }
                // Text that is not a number, such as a lone ".", also leaves the previous totals.
                try {
                    EditInstallmentActivity.this.updateTaxDisplay(Double.valueOf(Double.parseDouble(editable.toString())));
                } catch (NumberFormatException e) {
                    return;
                }
            }
        });
    }

    @SuppressLint({"SetTextI18n"})
    public final void updateTaxDisplay(Double d) {
        if (d == null) {
            return;
        }
        if (this.mTaxType == AppConstants.TaxType.NO_TAX.getValue()) {
            this.tv_tax_amount.setText("0");
            this.tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", d));
            this.tv_tax_amount_label.setText(R.string.tax_amount);
        } else if (this.mTaxType == AppConstants.TaxType.FEES_INCLUDING_TAX.getValue()) {
            this.tv_tax_amount.setText(R.string.taxes_included);
            this.tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", d));
            this.tv_tax_amount_label.setText(R.string.tax_amount_inc);
        } else if (this.mTaxType == AppConstants.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            // Tax is a percentage of the fee and is added on top of it
            this.tv_tax_amount.setText(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(this.mTaxValue / 100.0f) * d));
            TextView textView = this.tv_total_amount;
            Locale locale = Locale.ENGLISH;
            double doubleValue = d.doubleValue();
            // The total is built from the tax text just formatted, so it adds the rounded tax: a
            // fee of 1000 at a tax value of 18 shows tax 180.00 and total 1180.00.
            double floatValue = Float.valueOf(this.tv_tax_amount.getText().toString()).floatValue();
            Double.isNaN(doubleValue);
            textView.setText(String.format(locale, "%.2f", Double.valueOf(doubleValue + floatValue)));
            this.tv_tax_amount_label.setText(R.string.tax_amount_exc);
        }
    }
}
