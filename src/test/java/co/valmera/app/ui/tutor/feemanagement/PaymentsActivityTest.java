/*
 * Robolectric test opens the payments screen through the tutor's drawer and finds its unpaid,
 * upcoming and paid tab fragments in the fragment manager. It waits for each tab to load two rows
 * from the served backend and checks the paid header totals. It then taps an unpaid row and sends
 * a reminder from its details sheet, checking both the server's reminder row and the toast.
 */
package co.valmera.app.ui.tutor.feemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The payments screen as the tutor Meera's drawer item opens it: unpaid, upcoming and paid tabs, a reminder. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest extends ServedTest {
    /**
     * Returns the first attached fragment of the given type; throwing AssertionError makes a
     * missing tab fail the test at once instead of causing a later null pointer.
     */
    private static <T> T tab(PaymentsActivity screen, Class<T> type) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void tutorSeesTheThreeTabsAndSendsAReminder() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        Intent toPayments = Backend.fromDrawer(co.valmera.app.ui.tutor.home.HomeActivity.class, "Payments");
        assertEquals(PaymentsActivity.class.getName(), toPayments.getComponent().getClassName());
        PaymentsActivity screen = Backend.open(PaymentsActivity.class, toPayments);
        UnpaidFragment unpaid = tab(screen, UnpaidFragment.class);
        UpcomingFragment upcoming = tab(screen, UpcomingFragment.class);
        PaidFragment paid = tab(screen, PaidFragment.class);
        // Each tab loads on its own, so all three adapters are awaited together before any row is
        // read.
        Backend.await(() -> unpaid.adapter != null && unpaid.adapter.getItemCount() == 2
                && upcoming.adapter != null && upcoming.adapter.getItemCount() == 2
                && paid.paidAdapter != null && paid.paidAdapter.getItemCount() == 2);
        assertEquals(View.VISIBLE, paid.llHeader.getVisibility());
        // The total is accepted with or without a grouping comma.
        Backend.await(() -> paid.tv_total_amount.getText().toString().contains("9,000")
                || paid.tv_total_amount.getText().toString().contains("9000"));
        assertTrue(paid.tv_card_amount.getText().toString().contains("3"));

        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/fees/transactions/unpaid/summary")));
        unpaid.recyclerUnpaid.measure(0, 0);
        unpaid.recyclerUnpaid.layout(0, 0, 1000, 2000);
        // The row and sheet clicks need a laid-out list; settle lets the details sheet open before
        // its reminder button is looked up.
        Shown.click(unpaid.recyclerUnpaid.getChildAt(0));
        Backend.settle(50);
        Shown.click(unpaid.upcomingDetailsSheet.findViewById(R.id.tv_send_reminder));
        Backend.await(() -> !server.list("feeReminders").isEmpty());
        // The reminder may belong to either of two instalments, depending on which unpaid row the
        // server lists first.
        assertTrue(server.list("feeReminders").get(0).get("instalmentId").getAsString().matches("10212|10312"));
        Backend.await(() -> screen.getString(R.string.reminder_sent).equals(ShadowToast.getTextOfLatestToast()));
    }
}
