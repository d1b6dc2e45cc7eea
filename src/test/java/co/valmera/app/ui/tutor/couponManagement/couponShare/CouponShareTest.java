/*
 * Checks that the coupon share screen, reached through the "Share coupons" drawer entry on the
 * tutor home, shows a layout with no child views and has no side effects. The size of the request
 * log is taken before the screen opens, so any request it sent would change the count. No activity
 * may be started either.
 */
package co.valmera.app.ui.tutor.couponManagement.couponShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The coupon share screen has no content: it sets an empty layout and attaches its presenter. Opened from the tutor's
 * drawer it shows that layout and sends or starts nothing (the coupon's share goes out from CouponDetails).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponShareTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void opensItsEmptyLayoutAndStartsNothing() throws Exception {
        Intent shared = Backend.fromDrawer(HomeActivity.class, "Share coupons");
        int before = Backend.requests.size();
        CouponShare screen = Backend.open(CouponShare.class, shared);
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The first child of the content frame is the layout the screen set, and zero children
        // means nothing was inflated into it.
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(before, Backend.requests.size());
    }
}
