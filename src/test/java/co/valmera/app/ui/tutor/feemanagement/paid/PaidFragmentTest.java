/*
 * Exercises the Paid tab of the tutor's payments screen against the served backend. The tab is
 * found among the screen's fragments, and expected counts come from the server's fee records
 * through paid() and paidMatching(), so the assertions follow whatever data is served. The tests
 * apply the batch filter sheet, open a row's details sheet and follow its receipt and record
 * links, and search then clear the query. The tab's own fields (adapters, sheets, presenter) are
 * read directly, and each check waits with Backend.await, because loading is asynchronous.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The paid tab of the tutor Meera's payments screen narrowed to one batch through its filter sheet. */
@RunWith(RobolectricTestRunner.class)
public class PaidFragmentTest extends ServedTest {
    /** Paid instalments of Meera's fee records on the server, of one batch or of all (batchId null). */
    private static int paid(String batchId) {
        // Counts instalment by instalment, not record by record, because the Paid list has one row
        // per paid instalment.
        int n = 0;
        for (JsonObject record : server.list("feeRecords")) {
            // Only records of tutor id 3001, the tutor that Backend.TUTOR logs in as, are counted.
            if (!record.get("tutorId").getAsString().equals("3001")) continue;
            // A record with no batchId is skipped whenever a batch is asked for, and is counted
            // only when batchId is null.
            if (batchId != null && !(record.has("batchId") && record.get("batchId").getAsString().equals(batchId))) continue;
            for (JsonElement i : record.getAsJsonArray("instalments")) {
                // A missing isPaid counts as unpaid; only the value 1 counts as paid.
                if (i.getAsJsonObject().has("isPaid") && i.getAsJsonObject().get("isPaid").getAsInt() == 1) n++;
            }
        }
        return n;
    }

    @Test
    public void batchFilterListsOnlyThatBatchsPayments() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
        // The last PaidFragment found wins; the tab is copied into a final local below so the
        // await lambda can capture it.
        PaidFragment tab = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaidFragment) tab = (PaidFragment) f;
        }
        PaidFragment paid = tab;
        int all = paid(null);
        // The batch list must also have more than one entry, so picking one batch later can narrow
        // the list.
        Backend.await(() -> paid.paidAdapter != null && paid.paidAdapter.getItemCount() == all
                && paid.batchAdapter.getItemCount() > 1);

        Shown.click(paid.tv_filter);
        Backend.settle(50);
        assertTrue(paid.filterSheet.isShowing());
        RecyclerView rows = paid.batchesRecycler;
        rows.measure(0, 0);
        // The filter sheet's rows are laid out by hand so the checkboxes exist to be found by
        // text.
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox batch = rows.getChildAt(i).findViewById(R.id.cb_batch);
            if (batch.getText().toString().equals("Class 10 Mathematics")) batch.setChecked(true);
        }
        Shown.click(paid.filterSheet.findViewById(R.id.btn_apply_payment_filter));
        // Ticking a box only marks it; the selected ids are set when Apply is pressed, here to
        // batch 5001 only.
        assertEquals(java.util.Set.of(5001), paid.selectedBatchIds);
        int ofBatch = paid("5001");
        // Checks the fixture: the batch has paid rows but fewer than all, so the later wait proves
        // the list was filtered.
        assertTrue(ofBatch > 0 && ofBatch < all);
        Backend.await(() -> paid.paidAdapter.getItemCount() == ofBatch);
    }

    @Test
    public void paidRowOpensItsSheetWithoutAReceiptAndOpensItsRecordsInstalments() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
        PaidFragment paid = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaidFragment) paid = (PaidFragment) f;
        }
        PaidFragment tab = paid;
        int all = paid(null);
        Backend.await(() -> tab.paidAdapter != null && tab.paidAdapter.getItemCount() == all);
        tab.recyclerPaid.measure(0, 0);
        tab.recyclerPaid.layout(0, 0, 1000, 2000);
        // Tapping the first row opens its details sheet.
        Shown.click(tab.recyclerPaid.getChildAt(0));
        Backend.settle(50);
        assertTrue(tab.detailsSheet.isShowing());
        String student = tab.nameText.getText().toString();
        // The sheet's name must be some record's studentName, which ties the sheet to server data
        // without fixing which row is first.
        assertTrue(server.list("feeRecords").stream().anyMatch(r -> r.get("studentName").getAsString().equals(student)));

        // With no receipt held on the server, the tab shows the not-available message instead of
        // downloading.
        Shown.click(tab.downloadReceiptText); // the server holds no receipt for it
        Backend.settle(50);
        assertTrue(Shown.text(screen, screen.getString(R.string.receipt_not_available_currently)));

        // The first row is tapped again before the record link is used.
        Shown.click(tab.recyclerPaid.getChildAt(0));
        Backend.settle(50);
        Shown.click(tab.viewRecordText);
        Intent toInstalments = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity.class.getName(),
                toInstalments.getComponent().getClassName());
        // The extra holds the row's fee record, and its id is used to read the record's
        // instalments on the server.
        co.valmera.app.data.model.payments.feerecord.FeeRecord record = toInstalments.getParcelableExtra("param_fee_record");
        int held = server.get("feeRecords", String.valueOf(record.getId())).getAsJsonArray("instalments").size();
        co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity instalments =
                Backend.open(co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity.class, new Intent(toInstalments));
        // The instalments screen reloads from the server, so its row count must equal the server's
        // array size for that record.
        Backend.await(() -> instalments.rv_fee_record_instalments.getAdapter() != null
                && instalments.rv_fee_record_instalments.getAdapter().getItemCount() == held);
    }

    /** Paid instalments of Meera's fee records whose student or record name holds text. */
    private static int paidMatching(String text) {
        int n = 0;
        for (JsonObject record : server.list("feeRecords")) {
            if (!record.get("tutorId").getAsString().equals("3001")) continue;
            // Matching is case-insensitive on the student name and the record name joined by a
            // space, so "lab fee" matches a record named "Lab fee 2024".
            if (!(record.get("studentName").getAsString() + " " + record.get("name").getAsString()).toLowerCase().contains(text.toLowerCase())) continue;
            for (JsonElement i : record.getAsJsonArray("instalments")) {
                if (i.getAsJsonObject().has("isPaid") && i.getAsJsonObject().get("isPaid").getAsInt() == 1) n++;
            }
        }
        return n;
    }

    @Test
    public void searchShowsOnlyTheMatchingPaymentsAndClearingShowsAllAgain() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
        PaidFragment paid = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaidFragment) paid = (PaidFragment) f;
        }
        PaidFragment tab = paid;
        int all = paid(null);
        Backend.await(() -> tab.paidAdapter != null && tab.paidAdapter.getItemCount() == all);
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.view_pager_payments)).setCurrentItem(2); // the Paid tab
        int matching = paidMatching("Lab fee");
        assertTrue(matching > 0 && matching < all);

        tab.search_view.setIconified(false);
        tab.search_view.setQuery("Lab fee", false);
        // Waits until the presenter holds the query and the list has shrunk to the matching count.
        Backend.await(() -> "Lab fee".equals(tab.presenter.getSearchQuery()) && tab.paidAdapter.getItemCount() == matching);
        // Settling and asserting again shows that no later reload puts the other rows back.
        Backend.settle(300);
        assertEquals(matching, tab.paidAdapter.getItemCount());

        tab.search_view.layout(0, 0, 500, 50); // the empty query reloads only for a laid-out search view
        tab.search_view.setQuery("", false);
        // Clearing the query leaves the presenter's search query null, not empty, and the full
        // list returns.
        Backend.await(() -> tab.presenter.getSearchQuery() == null && tab.paidAdapter.getItemCount() == all);
    }
}
