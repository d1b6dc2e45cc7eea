/*
 * Collects one fee instalment (amount, due date, notes and active status) and returns it to the
 * caller as an activity result. The instalment is either new or one passed in the launching Intent
 * for editing. onCreate checks the extras and stores the tax settings, then initViews builds the
 * toolbar, status spinner and minimum date and attaches an amount watcher that refreshes the tax
 * and total labels through updateTaxDisplay. The date label opens a picker limited to minDate, and
 * onDoneClicked validates the inputs, writes them into the instalment and hands it to
 * returnResult, which sets a result and finishes.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import app.common.AppConstants.InstalmentStatus;
import app.common.AppConstants.TaxType;
import app.common.AppConstants.YesNo;
import app.common.DateUtils2;

import java.util.Calendar;
import java.util.Locale;

public class AddEditInstallmentActivity extends BaseActivity {

    @BindView(R.id.et_fee_amount)
    public EditText et_fee_amount;
    @BindView(R.id.tv_tax_amount_heading)
    public TextView tv_tax_amount_heading;
    @BindView(R.id.tv_tax_amount)
    public TextView tv_tax_amount;
    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;
    @BindView(R.id.tv_select_date)
    public TextView tv_select_date;
    @BindView(R.id.et_notes)
    public EditText et_notes;
    @BindView(R.id.spinner_status)
    public Spinner spinner_status;

    /**
     * True when an instalment came in the Intent; it decides whether Done edits that object or
     * creates a new one, and which result code and extras returnResult sends.
     */
    public boolean editMode;
    public TaxType taxType;
    /**
     * Percentage rate, applied only for FEES_EXCLUDING_TAX: 18 means 18% of the amount.
     */
    public float taxPercent;
    /**
     * Date string from the launching Intent, parsed into minDate as the earliest date the picker
     * allows.
     */
    public String feeRecordDoj;
    public FeeRecordInstalment instalment;
    /**
     * Chosen due date, created as the current moment in initViews and replaced by the parsed due
     * date in edit mode.
     */
    public Calendar selectedDate;
    public Calendar minDate;
    /**
     * Compared with 1 in onDoneClicked to turn on the minimum-fee check; it keeps the NO value
     * when the extra is absent.
     */
    public int ezEmiAvailable = YesNo.NO.getValue();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_installment);

        // Missing extras end the screen at once. getFloatExtra returns the -1 default when the tax
        // extra is absent, so the int cast catches that case. Views are never bound on this path.
        if (getIntent() == null || getIntent().getSerializableExtra("param_tax_type") == null ||
                (int) getIntent().getFloatExtra("param_tax_amount", -1) == -1 ||
                getIntent().getStringExtra("param_fee_record_doj") == null) {

            showErrorRes(R.string.error);
            finish();
        } else {

            taxType = (TaxType) getIntent().getSerializableExtra("param_tax_type");
            taxPercent = getIntent().getFloatExtra("param_tax_amount", -1);
            feeRecordDoj = getIntent().getStringExtra("param_fee_record_doj");

            ezEmiAvailable = getIntent().getIntExtra("PARAM_IS_EZ_EMI_AVAILABLE", YesNo.NO.getValue());

            // The presence of an instalment extra alone switches the screen into edit mode.
            if (getIntent().getParcelableExtra("param_instalment") != null) {
                instalment = getIntent().getParcelableExtra("param_instalment");
                editMode = true;
            } else {
                instalment = null;
                editMode = false;
            }

            // Binding must come before initViews, which reads the bound view fields.
            bindViews();
            initViews();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    /**
     * Only the date fields change; the time of day stays as it was when selectedDate was created
     * or parsed.
     */
    private void setSelectedDate(int year, int month, int dayOfMonth) {
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateDateText();
    }

    /**
     * Tax is added on top only for FEES_EXCLUDING_TAX. With taxPercent 18 and amount 1000, tax is
     * 180.00 and total is 1180.00. For the other two types the total equals the amount, and any
     * other tax type leaves the labels unchanged. The English locale keeps the decimal separator a
     * dot.
     */
    public final void updateTaxDisplay(double amount) {
        if (taxType == TaxType.NO_TAX) {
            tv_tax_amount_heading.setText(TaxType.NO_TAX.getName());
            tv_tax_amount.setText("0");
            tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", amount));
        } else if (taxType == TaxType.FEES_INCLUDING_TAX) {
            tv_tax_amount_heading.setText(TaxType.FEES_INCLUDING_TAX.getName());
            tv_tax_amount.setText(R.string.taxes_included);
            tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", amount));
        } else if (taxType == TaxType.FEES_EXCLUDING_TAX) {
            tv_tax_amount_heading.setText(TaxType.FEES_EXCLUDING_TAX.getName());

            double taxComputed = taxPercent * amount/100.0d;
            tv_tax_amount.setText(String.format(Locale.ENGLISH, "%.2f", taxComputed));
            tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", amount + taxComputed));
        }
    }

    /**
     * Does nothing outside edit mode. It runs after the amount watcher is attached, so setting the
     * amount text also fills the tax and total labels. The spinner position is the status enum's
     * index for the stored isActive value.
     */
    public final void populateFromInstalment() {
        if (editMode) {
            et_fee_amount.setText(String.valueOf(instalment.getDiscountedAmount()));
            et_notes.setText(instalment.getRemarks());

            spinner_status.setSelection(InstalmentStatus.findStatusByValue(instalment.getIsActive()).getIndex());
            // Due dates are read with the same yyyy-MM-dd pattern that onDoneClicked writes.
            selectedDate = DateUtils2.parseCalendar(instalment.getDueDate(), "yyyy-MM-dd");
            updateDateText();
        }
    }

    public final void clearInputFocus() {
        et_notes.clearFocus();
        et_fee_amount.clearFocus();

        hideKeyboard();
    }

    public final void updateDateText() {
        tv_select_date.setText(DateUtils2.formatDate(selectedDate.getTime(), "dd MMM yyyy"));
    }

    public final void bindViews() {
        setUnbinder(ButterKnife.bind(this));
    }

    public final void parseMinDate() {
        // The fee record date uses a pattern from a string resource, not the due-date pattern.
        minDate = DateUtils2.parseCalendar(feeRecordDoj, getString(R.string.date_format_Z_gmt));
    }

    public final void setupStatusSpinner() {
        InstalmentStatus[] statuses = InstalmentStatus.values();

        // The spinner lists the enum constants themselves, so onDoneClicked can cast
        // getSelectedItem back to InstalmentStatus.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, statuses);
        spinner_status.setAdapter(adapter);

        // Any selection change only hides the keyboard.
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.instalments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initViews() {
        setupToolbar();

        // Defaults the date to now, so in add mode the picker opens on today.
        selectedDate = Calendar.getInstance();

        setupStatusSpinner();
        parseMinDate();

        et_fee_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amountStr = String.valueOf(s);

                // An empty field shows zero tax and total without calling updateTaxDisplay.
                if (TextUtils.isEmpty(amountStr)) {
                    tv_tax_amount.setText("0");
                    tv_total_amount.setText("0");
                } else {
                    try {

                        // Text that does not parse, such as a lone dot, is caught and leaves the
                        // previous labels in place.
                        double amount = Double.parseDouble(amountStr);

                        updateTaxDisplay(amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Must come after the watcher is attached so edit-mode values fill the tax labels.
        populateFromInstalment();
    }

    @OnClick(R.id.tv_select_date)
    public void onSelectDateTimeClicked() {
        clearInputFocus();

        DatePickerFragment fragment = new DatePickerFragment();
        // The picker starts on the current selection and cannot go earlier than minDate.
        fragment.setDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        fragment.setMinDate(minDate.getTimeInMillis());
        fragment.setDateSetListener((year, month, dayOfMonth) -> {
            setSelectedDate(year, month, dayOfMonth);
        });
        fragment.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        // The date label gets text from updateDateText, which runs after a pick or when loading in
        // edit mode.
        if (TextUtils.isEmpty(et_fee_amount.getText())) {
            showMessage(getString(R.string.enter_exclamation));
        } else if (TextUtils.isEmpty(tv_select_date.getText())) {
            showMessage(getString(R.string.select_date_exclamation));
        } else {

            // Add mode builds a fresh instalment flagged to exclude discount; edit mode overwrites
            // fields on the object from the Intent.
            if (!editMode) {
                instalment = new FeeRecordInstalment();
                instalment.setExcludeDiscount(true);
            }

            double discountedAmount;
            try {
                // The field was checked as non-empty above, but text like a single dot still fails
                // to parse, so it is rejected with the same message.
                discountedAmount = Double.parseDouble(String.valueOf(et_fee_amount.getText()));
            } catch (NumberFormatException e) {
                showMessage(getString(R.string.enter_exclamation));
                return;
            }
            instalment.setDiscountedAmount(discountedAmount);
            instalment.setDueDate(DateUtils2.formatDate(selectedDate.getTime(), "yyyy-MM-dd"));

            // Empty notes leave the remarks as they were.
            if (!TextUtils.isEmpty(et_notes.getText()))
                instalment.setRemarks(String.valueOf(et_notes.getText()));

            // isActive is 1 only for ACTIVE; every other status stores 0.
            if ((InstalmentStatus) spinner_status.getSelectedItem() == InstalmentStatus.ACTIVE)
                instalment.setIsActive(1);
            else
                instalment.setIsActive(0);

            // EZ EMI needs a fee of at least 15000
            if(ezEmiAvailable == 1){
                String enteredString = et_fee_amount.getText().toString();
                // For example, 14999 shows the message and returns without a result, while 15000
                // passes.
                if(TextUtils.isEmpty(enteredString) || Float.parseFloat(enteredString) < 15000){
                    showMessage(getString(R.string.ezcred_not_applicable_for_fees_than_15000));
                    return;
                }
            }

            returnResult();
        }
    }

    /**
     * Edit mode also sends back the list position from the launching Intent, 0 if absent, and uses
     * a different result code from add mode.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("param_instalment", instalment);

        if (editMode) {
            intent.putExtra("param_list_pos", getIntent().getIntExtra("param_list_pos", 0));
            setResult(3631, intent);
        } else {
            setResult(3630, intent);
        }

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar close icon acts as home and finishes without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
