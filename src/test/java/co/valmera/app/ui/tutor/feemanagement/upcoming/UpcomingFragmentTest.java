/*
 * Robolectric tests that open the tutor's payments screen against the served backend, find the
 * upcoming-fees tab among its fragments, and drive it through the filter sheet, an instalment's
 * details sheet and the search box. Each test first works out from the server's fee records how
 * many rows the tab should show. It then waits until the adapter reaches that count before acting,
 * so the UI and the server data agree before any assertion about filtering, reminders or search.
 * The static upcoming helper is the shared source of those expected counts.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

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

/** The upcoming tab of the tutor Meera's payments screen narrowed through its filter sheet to a batch with nothing due ahead. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingFragmentTest extends ServedTest {
    /** Unpaid instalments due from today on of Meera's fee records on the server, of one batch or of all (batchId null). */
    private static int upcoming(String batchId) {
        // Today's ISO date (yyyy-MM-dd), so a plain string comparison with each dueDate orders by
        // calendar day; a due date equal to today still counts because the test below is >= 0.
        String today = java.time.LocalDate.now().toString();
        int n = 0;
        for (JsonObject record : server.list("feeRecords")) {
            // Records of any other tutor are skipped; only those whose tutorId is "3001" count.
            if (!record.get("tutorId").getAsString().equals("3001")) continue;
            // When a batch is given, a record with no batchId or with another one is skipped; a
            // null batchId keeps every record of that tutor.
            if (batchId != null && !(record.has("batchId") && record.get("batchId").getAsString().equals(batchId))) continue;
            for (JsonElement i : record.getAsJsonArray("instalments")) {
                JsonObject inst = i.getAsJsonObject();
                // An instalment counts when isPaid is absent or not 1 and its due date is not
                // before today; for example, an unpaid one due tomorrow adds one, while a paid one
                // or one due yesterday adds nothing.
                if (!(inst.has("isPaid") && inst.get("isPaid").getAsInt() == 1) && inst.get("dueDate").getAsString().compareTo(today) >= 0) n++;
            }
        }
        return n;
    }

    @Test
    public void batchWithoutUpcomingFeesShowsTheEmptyList() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
        UpcomingFragment tab = null;
        // The tab is found by its type; if no fragment matches, upcoming stays null and the wait
        // below fails.
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpcomingFragment) tab = (UpcomingFragment) f;
        }
        UpcomingFragment upcoming = tab;
        int all = upcoming(null);
        // Waiting for the full count and for more than one batch row means both the fee list and
        // the filter's batch list have loaded before the sheet is opened.
        Backend.await(() -> upcoming.adapter != null && upcoming.adapter.getItemCount() == all
                && upcoming.batchAdapter.getItemCount() > 1);

        Shown.click(upcoming.tv_filter);
        // Gives the bottom sheet time to show before its isShowing state is checked.
        Backend.settle(50);
        assertTrue(upcoming.filterSheet.isShowing());
        RecyclerView rows = upcoming.rvBatches;
        // The batch list is measured and laid out by hand so its rows exist as child views;
        // without this getChildCount stays zero and no checkbox can be ticked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox batch = rows.getChildAt(i).findViewById(R.id.cb_batch);
            // Only the row whose checkbox text is that batch name is ticked, so applying the
            // filter selects exactly one batch.
            if (batch.getText().toString().equals("Class 10 Mathematics")) batch.setChecked(true);
        }
        Shown.click(upcoming.filterSheet.findViewById(R.id.btn_apply_payment_filter));
        // The ticked batch must end up as the numeric id 5001 in the selection, which the
        // server-side count for "5001" mirrors.
        assertEquals(java.util.Set.of(5001), upcoming.selectedBatchIds);
        assertEquals(0, upcoming("5001")); // that batch's record has no fee due ahead
        // The empty-state text becoming visible is what signals that the filtered load has
        // finished.
        Backend.await(() -> upcoming.tv_no_transactions.getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, upcoming.adapter.getItemCount());
    }

    @Test
    public void tutorRemindsAboutAnUpcomingFee() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
        UpcomingFragment tab = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpcomingFragment) tab = (UpcomingFragment) f;
        }
        UpcomingFragment upcoming = tab;
        int all = upcoming(null);
        Backend.await(() -> upcoming.adapter != null && upcoming.adapter.getItemCount() == all);
        // Layout creates the first row so that getChildAt(0) returns a clickable item.
        upcoming.recyclerUpcoming.measure(0, 0);
        upcoming.recyclerUpcoming.layout(0, 0, 1000, 2000);
        Shown.click(upcoming.recyclerUpcoming.getChildAt(0));
        Backend.settle(50);
        assertTrue(upcoming.detailsSheet.isShowing());
        // The reminder count taken before the click lets the wait below detect exactly one new
        // reminder.
        int sent = server.list("feeReminders").size();
        Shown.click(upcoming.tvSendReminder);
        Backend.await(() -> server.list("feeReminders").size() == sent + 1);
        // The new reminder is the entry at index sent, the first one appended after the click.
        String instalment = server.list("feeReminders").get(sent).get("instalmentId").getAsString();
        // The reminder's instalment id must appear inside a fee record of tutor 3001, matched in
        // the record's JSON text as "id": followed by the value and a comma.
        assertTrue(server.list("feeRecords").stream().anyMatch(r -> r.toString().contains("\"id\":" + instalment + ",")
                && r.get("tutorId").getAsString().equals("3001")));
        // The confirmation toast is awaited because it only appears after the server call
        // completes.
        Backend.await(() -> screen.getString(R.string.reminder_sent).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchShowsOnlyTheMatchingFeesOnceTheTabIsShown() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, new Intent());
        UpcomingFragment tab = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpcomingFragment) tab = (UpcomingFragment) f;
        }
        UpcomingFragment upcoming = tab;
        int all = upcoming(null);
        Backend.await(() -> upcoming.adapter != null && upcoming.adapter.getItemCount() == all);
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.view_pager_payments)).setCurrentItem(1);
        String today = java.time.LocalDate.now().toString();
        int matching = 0;
        for (JsonObject record : server.list("feeRecords")) {
            // Repeats the upcoming count but keeps only records whose name contains "Annual", the
            // same text typed into the search box.
            if (!record.get("tutorId").getAsString().equals("3001") || !record.get("name").getAsString().contains("Annual")) continue;
            for (JsonElement i : record.getAsJsonArray("instalments")) {
                JsonObject inst = i.getAsJsonObject();
                if (!(inst.has("isPaid") && inst.get("isPaid").getAsInt() == 1) && inst.get("dueDate").getAsString().compareTo(today) >= 0) matching++;
            }
        }
        // The search must narrow the list; if every upcoming fee matched, the test could not tell
        // filtering from no filtering.
        assertTrue(matching < all);
        int shown = matching;

        upcoming.search_view.setIconified(false);
        upcoming.search_view.setQuery("Annual", false);
        // Waits until the presenter holds the query and the list has shrunk to the expected count.
        Backend.await(() -> "Annual".equals(upcoming.presenter.getSearchQuery()) && upcoming.adapter.getItemCount() == shown);
        // A further pause followed by a recheck catches any later reload that would undo the
        // filter.
        Backend.settle(300);
        assertEquals(matching, upcoming.adapter.getItemCount());
    }
}
