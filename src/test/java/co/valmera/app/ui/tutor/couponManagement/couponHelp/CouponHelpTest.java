/*
 * Opens the coupon help page from the tutor's drawer and opens, then closes, each of its four
 * steps. For each step, the checks confirm that the info block and the down arrow swap visibility
 * in both directions.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHelp;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The four-step "how coupons work" page, from the tutor's drawer: each step opens and closes its explanation.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponHelpTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void stepsOpenAndClose() throws InterruptedException {
        CouponHelp screen = Backend.open(CouponHelp.class, Backend.fromDrawer(HomeActivity.class, "How coupons work"));
        // Each row holds the down arrow that opens, the up arrow that closes, and the info block
        // whose visibility they switch.
        int[][] steps = {
                {R.id.stepOneArrowDown, R.id.stepOneArrowUp, R.id.ll_stepOneInfo},
                {R.id.stepTwoArrowDown, R.id.stepTwoArrowUp, R.id.ll_stepTwoInfo},
                {R.id.stepThreeArrowDown, R.id.stepThreeArrowUp, R.id.ll_stepThreeInfo},
                {R.id.stepFourArrowDown, R.id.stepFourArrowUp, R.id.ll_stepFourInfo}};
        for (int[] step : steps) {
            // Opening shows the block and hides the down arrow. Closing reverses both, so each
            // step ends closed and the next one starts from the same state.
            screen.findViewById(step[0]).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(step[2]).getVisibility());
            assertEquals(View.GONE, screen.findViewById(step[0]).getVisibility());
            screen.findViewById(step[1]).performClick();
            assertEquals(View.GONE, screen.findViewById(step[2]).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(step[0]).getVisibility());
        }
    }
}
