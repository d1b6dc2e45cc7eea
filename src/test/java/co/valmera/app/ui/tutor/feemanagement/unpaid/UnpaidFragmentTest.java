/*
 * Drives the Unpaid tab of the payments screen against the served backend, once as the tutor and
 * once as a student. Expected counts come from the server through overdue(), which treats unpaid
 * instalments due before today as what the tab lists. openUnpaid finds the tab and waits for that
 * count, openDetailsOf taps rows until the details sheet shows the wanted record, and tickBatch
 * ticks a batch in the filter sheet. Tests that change server data put it back afterwards, since
 * the other tests count on the same records.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The unpaid tab of the tutor Meera's payments screen (the drawer opens it without extras): an overdue instalment
 * marked paid offline, the batch filter, and the message for an instalment that is not active; a student's
 * (opened by the offline-payment push) paid online moves to Paid on the open screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UnpaidFragmentTest extends ServedTest {
    /** Overdue unpaid instalments of Meera's fee records on the server, of one batch or of all (batchId null). */
    private static int overdue(String batchId) {
        // Due dates are compared as strings, which orders ISO yyyy-MM-dd values correctly; a due
        // date on today with a time part sorts after today's bare date, so it is not counted as
        // overdue.
        String today = LocalDate.now().toString();
        int n = 0;
        for (JsonObject record : server.list("feeRecords")) {
            if (!record.get("tutorId").getAsString().equals("3001")) continue;
            if (batchId != null && !(record.has("batchId") && record.get("batchId").getAsString().equals(batchId))) continue;
            for (JsonElement i : record.getAsJsonArray("instalments")) {
                JsonObject inst = i.getAsJsonObject();
                // A missing isPaid counts as unpaid.
                if (!(inst.has("isPaid") && inst.get("isPaid").getAsInt() == 1) && inst.get("dueDate").getAsString().compareTo(today) < 0) n++;
            }
        }
        return n;
    }

    private static UnpaidFragment openUnpaid(PaymentsActivity screen) throws InterruptedException {
        UnpaidFragment unpaid = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnpaidFragment) unpaid = (UnpaidFragment) f;
        }
        UnpaidFragment tab = unpaid;
        int expected = overdue(null);
        // The count must equal the overdue total, which shows the tab lists overdue instalments
        // only.
        Backend.await(() -> tab.adapter != null && tab.adapter.getItemCount() == expected);
        return tab;
    }

    /** Taps the rows until the details sheet shows an instalment of the named fee record. */
    private static void openDetailsOf(UnpaidFragment unpaid, String recordName) {
        RecyclerView rows = unpaid.recyclerUnpaid;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            Shown.click(rows.getChildAt(i));
            // The sheet's instalment text holds the record name; any other row's sheet is
            // dismissed before the next row is tried.
            if (unpaid.tvInstallment.getText().toString().contains(recordName)) return;
            unpaid.dismissDetails();
        }
        // Reached only when no laid-out row belongs to the record.
        throw new AssertionError("no unpaid instalment of " + recordName);
    }

    @Test
    public void overdueInstalmentIsMarkedPaidOffline() throws Exception {
        // The record is read before the payment so it can be written back at the end.
        JsonObject labFee = server.get("feeRecords", "10301");
        Backend.loginAs(Backend.TUTOR);
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
        UnpaidFragment unpaid = openUnpaid(screen);
        int before = unpaid.adapter.getItemCount();
        openDetailsOf(unpaid, "Lab fee 2024");
        // The record-payment link starts the offline payment screen for the shown instalment.
        Shown.click(unpaid.tvRecordPayment);
        Intent toRecord = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordPaymentActivity.class.getName(), toRecord.getComponent().getClassName());

        RecordPaymentActivity record = Backend.open(RecordPaymentActivity.class, new Intent(toRecord));
        // The payment screen is filled from the instalment, so it shows the record's name.
        assertEquals("Lab fee 2024", ((TextView) record.findViewById(R.id.tv_transaction_name)).getText().toString());
        ((TextView) record.findViewById(R.id.et_remarks)).setText("Paid at the desk");
        Shown.click(record.findViewById(R.id.btn_save));
        Backend.await(record::isFinishing);
        assertEquals(record.getString(R.string.payment_recorded), ShadowToast.getTextOfLatestToast());
        JsonObject payment = server.list("feePayments").stream()
                .filter(p -> p.get("instalmentId").getAsString().equals("10312")).findFirst().get();
        assertEquals("cash", payment.get("paymentMode").getAsString());
        assertEquals("Paid at the desk", payment.get("remarks").getAsString());

        // A RESULT_OK with no data is enough for the tab to reload, and the paid instalment drops
        // out of the list.
        shadowOf(screen).receiveResult(toRecord, Activity.RESULT_OK, null);
        Backend.await(() -> unpaid.adapter.getItemCount() == before - 1);
        // Writing the earlier snapshot back makes the instalment unpaid again.
        server.update("feeRecords", "10301", labFee); // unpaid again for the other tests
    }

    @Test
    public void batchFilterListsOnlyThatBatchsInstalments() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
        UnpaidFragment unpaid = openUnpaid(screen);
        int batches = server.count("batches", java.util.Map.of("tutorId", "3001"));
        // The filter list holds at most five of the tutor's batches, so the expected count is
        // capped at 5.
        Backend.await(() -> unpaid.batchFilterAdapter.getItemCount() == Math.min(batches, 5));

        Shown.click(unpaid.tv_filter);
        Backend.settle(50);
        assertTrue(unpaid.filterSheet.isShowing());
        tickBatch(unpaid, "Class 10 Mathematics");
        Shown.click(unpaid.filterSheet.findViewById(R.id.btn_apply_payment_filter));
        assertEquals(java.util.Set.of(5001), unpaid.selectedBatchIds);
        int ofBatch = overdue("5001");
        // The batch has overdue rows but fewer than all, so the filtered count proves the filter
        // worked.
        assertTrue(ofBatch > 0 && ofBatch < overdue(null));
        Backend.await(() -> unpaid.adapter.getItemCount() == ofBatch);
    }

    /** Ticks the named batch in the shown filter sheet (its rows laid out first). */
    private static void tickBatch(UnpaidFragment unpaid, String name) {
        RecyclerView rows = unpaid.rvBatches;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox batch = rows.getChildAt(i).findViewById(R.id.cb_batch);
            if (batch.getText().toString().equals(name)) batch.setChecked(true);
        }
    }

    /** A swipe refresh while a batch and a date range are applied lists all unpaid instalments again. */
    @Test
    public void refreshWithDateFilterAppliedListsAllAgain() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
        UnpaidFragment unpaid = openUnpaid(screen);
        Backend.await(() -> unpaid.batchFilterAdapter.getItemCount() > 0);
        Shown.click(unpaid.tv_filter);
        Backend.settle(50);
        tickBatch(unpaid, "Class 10 Mathematics");
        // The first date option is picked together with the batch before Apply.
        Shown.click(unpaid.filterSheet.findViewById(R.id.radio_btn_one));
        Shown.click(unpaid.filterSheet.findViewById(R.id.btn_apply_payment_filter));
        Backend.await(() -> unpaid.adapter.getItemCount() == overdue("5001"));

        // A refresh with true drops both filters, so the list goes back to every overdue
        // instalment.
        unpaid.refreshList(true);
        Backend.await(() -> unpaid.adapter.getItemCount() == overdue(null));
    }

    @Test
    public void inactiveInstalmentAsksToBeMadeActive() throws Exception {
        JsonObject record = server.get("feeRecords", "10201");
        // Every instalment of record 10201 is made inactive on the server before the screen loads.
        for (JsonElement i : record.getAsJsonArray("instalments")) i.getAsJsonObject().addProperty("isActive", 0);
        server.update("feeRecords", "10201", record);
        try {
            Backend.loginAs(Backend.TUTOR);
            PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
            UnpaidFragment unpaid = openUnpaid(screen);
            openDetailsOf(unpaid, "Annual fee 2024");
            Shown.click(unpaid.tvRecordPayment);
            assertEquals(screen.getString(R.string.make_instalment_active), ShadowToast.getTextOfLatestToast());
            // An inactive instalment starts no payment screen; only the toast is shown.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
            openDetailsOf(unpaid, "Annual fee 2024");
            Shown.click(unpaid.tvSendReminder);
            assertEquals(screen.getString(R.string.make_instalment_active), ShadowToast.getTextOfLatestToast());
            Backend.settle(100);
            // The reminder is refused in the app, so no reminder reaches the server.
            assertTrue(server.list("feeReminders").isEmpty());
        } finally {
            // Runs even when an assertion fails; every instalment is set back to active, whatever
            // its value was before.
            for (JsonElement i : record.getAsJsonArray("instalments")) i.getAsJsonObject().addProperty("isActive", 1);
            server.update("feeRecords", "10201", record);
        }
    }

    @Test
    public void studentSeesHerOverdueFeesAndPaysOne() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        String today = LocalDate.now().toString();
        int own = 0;
        // The student's records are kept so they can be restored after the payment.
        java.util.List<JsonObject> records = server.query("feeRecords", java.util.Map.of("studentId", "2001"));
        for (JsonObject record : records) {
            for (JsonElement i : record.getAsJsonArray("instalments")) {
                JsonObject inst = i.getAsJsonObject();
                // Same overdue rule as overdue(), limited to student 2001.
                if (!(inst.has("isPaid") && inst.get("isPaid").getAsInt() == 1) && inst.get("dueDate").getAsString().compareTo(today) < 0) own++;
            }
        }
        int expected = own;
        // the offline-payment push opens the student's home, which opens the payments
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // A push of type OFFLINE_PAY with an empty JSON payload makes the home screen start the
        // payments screen.
        Activity home = Backend.open(co.valmera.app.ui.student.home.StudentHomeActivity.class,
                new Intent().putExtra("type", "OFFLINE_PAY").putExtra("param_json_object", "{}"));
        Intent toPayments = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), toPayments.getComponent().getClassName());
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, toPayments);
        UnpaidFragment unpaid = null;
        co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment paid = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnpaidFragment) unpaid = (UnpaidFragment) f;
            if (f instanceof co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment) paid = (co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment) f;
        }
        UnpaidFragment tab = unpaid;
        co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment paidTab = paid;
        // At least two overdue fees are needed, so one is still listed after paying.
        assertTrue(expected >= 2);
        Backend.await(() -> tab.adapter != null && tab.adapter.getItemCount() == expected);
        tab.recyclerUnpaid.measure(0, 0);
        tab.recyclerUnpaid.layout(0, 0, 1000, 2000);
        Shown.click(tab.recyclerUnpaid.getChildAt(0));
        Backend.settle(50);
        // For a student the sheet offers Pay fees instead of the tutor's actions.
        assertEquals(screen.getString(R.string.pay_fees), tab.tvPayFees.getText().toString());
        Shown.click(tab.tvPayFees);
        Intent toPay = shadowOf(screen).getNextStartedActivity();
        assertEquals(co.valmera.app.ui.student.payfee.PayFeeActivity.class.getName(), toPay.getComponent().getClassName());
        // Only the tapped instalment is passed to the pay screen.
        assertEquals(1, toPay.getParcelableArrayListExtra("PARAM_TRANSACTIONS").size());

        // paid online: on the open screen the fee leaves Unpaid and shows on Paid
        Backend.await(() -> paidTab.paidAdapter != null && paidTab.paidAdapter.getItemCount() > 0);
        int paidBefore = paidTab.paidAdapter.getItemCount();
        co.valmera.app.ui.student.payfee.PayFeeActivity pay = Backend.open(co.valmera.app.ui.student.payfee.PayFeeActivity.class, new Intent(toPay));
        // Sets the payment id that the next checkout reports as paid.
        com.razorpay.Checkout.setNextPaymentId("pay_overdue_1");
        Shown.click(pay.findViewById(R.id.btn_pay));
        Backend.await(pay::isFinishing);
        // The pay screen's own result code is passed on, so the screen reacts as it would to a
        // real return.
        shadowOf(screen).receiveResult(toPay, shadowOf(pay).getResultCode(), null);
        // Both tabs of the open screen change: one fewer unpaid row and one more paid row.
        Backend.await(() -> tab.adapter.getItemCount() == expected - 1 && paidTab.paidAdapter.getItemCount() == paidBefore + 1);
        // The records read before the payment are written back, so the fee is unpaid again.
        for (JsonObject record : records) server.update("feeRecords", record.get("id").getAsString(), record); // unpaid again for the other tests
    }
}
