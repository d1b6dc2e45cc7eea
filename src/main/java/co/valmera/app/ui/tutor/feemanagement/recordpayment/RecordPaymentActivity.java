/*
 * Shows one fee instalment with a receipt date picker and a remarks box, and posts it to the
 * server as a cash payment. onCreate requires the transaction extra. pickReceiptDate edits
 * receiptDate, and refreshReceiptDate keeps the label in step with it. recordPayment sends that
 * date with the remarks, so receiptDate is the one piece of state the picker and the request
 * share.
 */
package co.valmera.app.ui.tutor.feemanagement.recordpayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;

import app.common.AppConstants;
import app.common.DateUtils2;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Recording a fee instalment ("param_fee_transaction") that was paid offline, in cash: the tutor
 * gives the receipt date and remarks, and the payment is posted to the server for that instalment
 * of its fee record. Finishes with RESULT_OK once the server has recorded it.
 */
public class RecordPaymentActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts as the current moment, so the receipt date is today until the picker changes it.
     */
    private final Calendar receiptDate = Calendar.getInstance();
    private FeeTransaction transaction;
    private TextView tvReceiptDate;
    private EditText etRemarks;
    private Button btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_payment);
        getActivityComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.record_payment);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        transaction = getIntent().getParcelableExtra("param_fee_transaction");
        // Without a transaction there is nothing to record, so the screen closes before any view
        // is wired.
        if (transaction == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_transaction_name)).setText(transaction.getTransactionName());
        ((TextView) findViewById(R.id.tv_amount)).setText(String.valueOf(transaction.getDiscountedAmount()));
        tvReceiptDate = findViewById(R.id.tv_receipt_date);
        etRemarks = findViewById(R.id.et_remarks);
        btnSave = findViewById(R.id.btn_save);
        refreshReceiptDate();
        tvReceiptDate.setOnClickListener(v -> pickReceiptDate());
        btnSave.setOnClickListener(v -> recordPayment());
    }

    private void pickReceiptDate() {
        DatePickerFragment picker = new DatePickerFragment();
        // The picker opens on the current receiptDate; the chosen year, month and day overwrite it
        // and the label is redrawn.
        picker.setDate(receiptDate.get(Calendar.YEAR), receiptDate.get(Calendar.MONTH), receiptDate.get(Calendar.DAY_OF_MONTH));
        // A payment cannot be received in the future.
        picker.setMaxDate(System.currentTimeMillis());
        picker.setDateSetListener((year, month, dayOfMonth) -> {
            receiptDate.set(year, month, dayOfMonth);
            refreshReceiptDate();
        });
        picker.show(getSupportFragmentManager(), "receipt_date");
    }

    private void refreshReceiptDate() {
        // Shown as day, short month name and year. recordPayment sends the same instant as
        // yyyy-MM-dd, so the display and request formats must be kept apart.
        tvReceiptDate.setText(DateUtils2.formatDate(receiptDate.getTime(), "dd MMM yyyy"));
    }

    private void recordPayment() {
        // Empty remarks are sent as an empty string and other remarks are trimmed, so
        // whitespace-only input also becomes empty.
        String remarks = TextUtils.isEmpty(etRemarks.getText()) ? "" : etRemarks.getText().toString().trim();
        // Disabled while the request runs so repeated taps cannot post the payment twice. Only the
        // failure path enables it again, since success closes the screen.
        btnSave.setEnabled(false);
        // The fee record's id and this instalment's id say what is being paid; the payment mode is
        // always cash here.
        disposables.add(dataManager.recordFeePayment(transaction.getUserFeeId(), transaction.getId(),
                        AppConstants.PaymentMode.CASH.getValue(),
                        DateUtils2.formatDate(receiptDate.getTime(), "yyyy-MM-dd"), remarks)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                    showToastRes(R.string.payment_recorded);
                    // RESULT_OK tells the caller the payment was recorded, so it can refresh its
                    // data.
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    btnSave.setEnabled(true);
                    showToastRes(R.string.something_went_wrong_pay_fee);
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Disposing a pending request means its callbacks never run against a destroyed screen.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
