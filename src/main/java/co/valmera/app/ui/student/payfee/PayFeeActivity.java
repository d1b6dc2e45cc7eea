/*
 * Works in two phases joined by the transactions list. startPayment builds the checkout options
 * from the list, and the Razorpay callbacks onPaymentSuccess and onPaymentError respond later. The
 * pay button is disabled while checkout is open and turned back on at every failure, so one
 * attempt runs at a time. The checkout notes and the server call both take their ids and total
 * from the same list, so it has to stay unchanged between the two.
 */
package co.valmera.app.ui.student.payfee;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Paying fee instalments online: shows the instalments passed as "PARAM_TRANSACTIONS" and their
 * total, opens Razorpay checkout for that total and, once Razorpay reports a payment, sends its id
 * to the server with the instalments it pays. Finishes with RESULT_OK only after the server has
 * recorded the payment; a cancelled or failed checkout leaves the instalments unpaid.
 */
public class PayFeeActivity extends BaseActivity implements PaymentResultListener {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts empty, so a missing extra leaves a screen with nothing to pay instead of a null list.
     */
    private ArrayList<FeeTransaction> transactions = new ArrayList<>();
    private Button btnPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fee);
        getActivityComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.pay_fees);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The extra is optional. Without it the empty list stays, and startPayment refuses to open
        // checkout.
        ArrayList<FeeTransaction> passed = getIntent().getParcelableArrayListExtra("PARAM_TRANSACTIONS");
        if (passed != null) {
            transactions = passed;
        }
        // Instalment names go one per line, with no trailing newline.
        StringBuilder names = new StringBuilder();
        for (FeeTransaction transaction : transactions) {
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(transaction.getTransactionName());
        }
        ((TextView) findViewById(R.id.tv_fee_names)).setText(names);
        ((TextView) findViewById(R.id.tv_total_amount)).setText(
                NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(getTotalAmount()));

        btnPay = findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(v -> startPayment());
    }

    /** The sum of the instalments' amounts after discount. */
    public double getTotalAmount() {
        double total = 0;
        for (FeeTransaction transaction : transactions) {
            total += transaction.getDiscountedAmount();
        }
        return total;
    }

    private void startPayment() {
        // An empty list or a zero total never reaches checkout.
        if (transactions.isEmpty() || getTotalAmount() <= 0) {
            showToastRes(R.string.nothing_to_pay);
            return;
        }
        JSONObject options = new JSONObject();
        try {
            options.put("name", getString(R.string.app_name));
            options.put("currency", "INR");
            // Razorpay takes the amount in paise.
            options.put("amount", Math.round(getTotalAmount() * 100));
            // The ids go into the payment's notes as a string such as "[12, 15]", the form
            // ArrayList.toString produces.
            JSONObject notes = new JSONObject();
            notes.put("transactionIds", transactionIds().toString());
            options.put("notes", notes);
        } catch (JSONException e) {
            showToastRes(R.string.something_went_wrong_pay_fee);
            return;
        }
        // The button stays disabled until a failure callback turns it back on or the screen
        // closes.
        btnPay.setEnabled(false);
        Checkout checkout = new Checkout();
        // Checkout reports the outcome through this activity's PaymentResultListener methods.
        checkout.open(this, options);
    }

    private ArrayList<Integer> transactionIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (FeeTransaction transaction : transactions) {
            ids.add(transaction.getId());
        }
        return ids;
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        // Sends the Razorpay payment id with the same ids and total that checkout was opened with.
        // RESULT_OK waits for the server's reply.
        disposables.add(dataManager.payFeeOnline(razorpayPaymentId, transactionIds(), getTotalAmount())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                    showToastRes(R.string.fee_paid_successfully);
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    // The server call failed: the button is enabled again and the screen stays
                    // open.
                    btnPay.setEnabled(true);
                    showToastRes(R.string.something_went_wrong_pay_fee);
                }));
    }

    @Override
    public void onPaymentError(int code, String description) {
        btnPay.setEnabled(true);
        // Only a cancellation gets its own message; every other code shows the generic failure
        // text.
        showToastRes(code == Checkout.PAYMENT_CANCELED ? R.string.payment_cancelled_fee : R.string.something_went_wrong_pay_fee);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without setting a result, so the caller gets the default
            // RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Disposes a pending server call so its callbacks cannot run on a destroyed screen.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
