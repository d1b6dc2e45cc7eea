/*
 * Covers the coupon listing opened from the home drawer. rows lays the list out at fixed bounds.
 * row scrolls one position at a time until the first laid-out child shows the wanted code, because
 * each row fills the visible list. One test makes a coupon inactive through its options dialog and
 * a confirmation, then checks the server record and the toast. The other tries to delete an active
 * coupon and checks that the dialog stays, the record stays active and no DELETE is sent.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The tutor's store coupons from the home's drawer item: the server's coupons list with their count, one is made inactive on
 * the server from its options; deleting an active coupon is refused with the code's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListingTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    private static RecyclerView rows(CouponListing screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 6000);
        return list;
    }

    /** The row of that coupon, scrolled to the top (a row fills the list). */
    private static View row(CouponListing screen, String code) {
        RecyclerView list = rows(screen);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // After scrolling to position i, calling rows again lays the list out so child 0 is
            // that position's row; without it child 0 would still be the earlier row.
            list.scrollToPosition(i);
            rows(screen);
            if (((TextView) list.getChildAt(0).findViewById(R.id.tv_coupon_code)).getText().toString().contains(code)) return list.getChildAt(0);
        }
        // Running past the last position fails with the code, so a missing coupon is reported
        // instead of a wrong row being used.
        throw new AssertionError("no row " + code);
    }

    private static JsonObject coupon(String id) throws Exception {
        // The coupon is read straight from the served backend by its id, not from the screen.
        return server.get("coupons", id);
    }

    @Test
    public void listsTheCouponsAndMakesOneInactive() throws Exception {
        CouponListing screen = Backend.open(CouponListing.class, Backend.fromDrawer(HomeActivity.class, "Coupons"));
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == 2);
        // The header must show the coupon count, 2, through its format string.
        assertEquals(screen.getString(R.string.x_your_coupon_codes, 2), ((TextView) screen.findViewById(R.id.tv_description)).getText().toString());

        row(screen, "EARLY500").findViewById(R.id.iv_coupon_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_make_inactive).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reading the record can throw while the change is still in flight, so any exception
        // counts as not done yet and the condition is tried again.
        Backend.await(() -> {
            try {
                return !coupon("13101").get("isActive").getAsBoolean();
            } catch (Exception e) {
                return false;
            }
        });
        Backend.await(() -> screen.getString(R.string.coupon_inactivated).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anActiveCouponCannotBeDeleted() throws Exception {
        CouponListing screen = Backend.open(CouponListing.class, Backend.fromDrawer(HomeActivity.class, "Coupons"));
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == 2);
        row(screen, "NEET20").findViewById(R.id.iv_coupon_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        // A fixed settle gives any request time to be sent before checking that none was.
        Backend.settle(100);
        // The latest dialog still showing means the delete was refused with a dialog rather than
        // carried out.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(coupon("13102").get("isActive").getAsBoolean());
        // The trailing space in the prefix means only a request for exactly this code counts, not
        // one whose code merely starts with it.
        assertFalse(Backend.requests.stream().anyMatch(l -> l.startsWith("DELETE /v1/store/coupons/NEET20 ")));
    }
}
