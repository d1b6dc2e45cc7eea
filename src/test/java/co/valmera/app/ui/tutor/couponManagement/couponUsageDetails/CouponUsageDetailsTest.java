/*
 * Opens the redemption list of EARLY500 and compares its size and formatted title with the
 * server's couponRedemptions rows, requiring the empty state to be hidden. The list is laid out so
 * real child views exist. The row with the expected student name is found, its course is checked
 * and it is tapped. The detail sheet that opens must show a price, a discount and an amount paid
 * that agree with each other.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A coupon's redemptions as CouponDetails opens them (its code): the server's redemptions of EARLY500 with their
 * count, and a row's price, discount and amount paid in the detail sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponUsageDetailsTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Reads a view's text by id under any root, which covers the activity, list rows and the
     * sheet's window alike.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRedemptionsAndShowsOnesAmounts() throws Exception {
        CouponUsageDetails screen = Backend.open(CouponUsageDetails.class, new Intent().putExtra("PARAM_COUPON_CODE", "EARLY500"));
        int used = server.count("couponRedemptions", Map.of("couponCode", "EARLY500"));
        assertTrue(used >= 2);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == used);
        // code_usage is a format string that takes the redemption count, so the expected title is
        // built with the same count.
        assertEquals(screen.getString(R.string.code_usage, used), text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyState).getVisibility());

        // Without an explicit measure and layout, the list has no child views and the search below
        // finds nothing. A height of 2000 pixels gives room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The last matching child wins. If none matches, row stays null and the next assertion
            // throws.
            if ("Priya Sharma".equals(text(list.getChildAt(i), R.id.tv_redemption_student))) row = list.getChildAt(i);
        }
        assertEquals("NEET Biology Full Course", text(row, R.id.tv_redemption_course));
        Shown.click(row);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The figures agree: a price of 6999 minus a discount of 500 gives 6499 paid. The discount
        // text alone starts with " - ".
        assertEquals(screen.getString(R.string.rupee_symbol) + " 6999", text(sheet.getWindow().getDecorView(), R.id.tvCoursePrice));
        assertEquals(" - " + screen.getString(R.string.rupee_symbol) + " 500", text(sheet.getWindow().getDecorView(), R.id.tvCouponDiscount));
        assertEquals(screen.getString(R.string.rupee_symbol) + " 6499", text(sheet.getWindow().getDecorView(), R.id.tvAmountPaid));
    }
}
