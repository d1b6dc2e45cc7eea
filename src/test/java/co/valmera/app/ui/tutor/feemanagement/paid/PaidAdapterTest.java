/*
 * Checks PaidAdapter's row binding without a running screen. Each transaction is built from JSON
 * by Gson, with taxType the only value that differs, and the adapter is given a no-op click
 * listener. One fresh holder is created and bound per position, so each row's views are read
 * independently. The checks cover the student name, the "record - Installment n" title, the
 * charged amount with tax added only for tax type 1, and the footer and divider rules, where only
 * the last position differs.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;

/**
 * A paid row's title and amount (with tax when the fee excludes it), and the footer under the
 * last row only.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Amount 1000 at tax value 18; type 1 charges 1000 + 1000 × 18 / 100 = 1180, and type 0
     * charges 1000 as it stands.
     */
    private static FeeTransaction transaction(int taxType) {
        return new Gson().fromJson("{\"transactionName\":\"Term fee\",\"instalmentNumber\":2,\"discountedAmount\":1000,"
                + "\"taxType\":" + taxType + ",\"taxValue\":18,\"paymentMode\":\"cash\","
                + "\"receiptDate\":\"2024-03-05T10:00:00.000Z\",\"student\":{\"studentId\":1,\"name\":\"Asha\"}}",
                FeeTransaction.class);
    }

    @Test
    public void rowsShowTheChargedAmountAndOnlyTheLastHasTheFooter() {
        PaidAdapter adapter = new PaidAdapter(context, new ArrayList<>(Arrays.asList(transaction(1), transaction(0))),
                transaction -> { }, false);
        // The parent is a bare FrameLayout because the holder only needs it for inflation, and the
        // view type 0 is the single row type.
        PaidAdapter.ViewHolder first = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(first, 0);
        PaidAdapter.ViewHolder last = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(last, 1);

        assertEquals("Asha", first.tv_name.getText().toString());
        // The title joins the transaction name and instalment number as "Term fee - Installment
        // 2".
        assertEquals("Term fee - Installment 2", first.tv_installment.getText().toString());
        // Type 1 adds the 18% tax: 1000 + 180 = 1180, printed with two decimals after the rupee
        // sign.
        assertEquals("₹1180.00", first.tv_amount.getText().toString());
        assertEquals("₹1000.00", last.tv_amount.getText().toString());
        assertEquals(View.GONE, first.common_layout_footer.getVisibility());
        assertEquals(View.VISIBLE, last.common_layout_footer.getVisibility());
        // The last row hides its divider, since the footer takes its place.
        assertEquals(View.GONE, last.v_divider.getVisibility());
    }
}
