/*
 * Opens the code step of a new coupon with a bundle holding only the discount fields, then types
 * codes into it. A code the server already holds shows the not-available error. A free code hides
 * that error, shows the green tick and must have been checked through the availability request. A
 * code that is too short shows the length error immediately.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The code step of a new coupon, opened from the discount step with its coupon as JSON: a code the server already
 * holds is refused with the code's message and a free one gets the tick; a short code shows the length error.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateCouponTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    private static CreateCoupon open() throws Exception {
        // PARAM_EDIT_COUPON false marks the coupon as new, so the typed code is checked for
        // availability.
        return Backend.open(CreateCoupon.class, new Intent()
                .putExtra("PARAM_COUPON_BUNDLE", "{\"discountType\":\"FLAT\",\"amount\":250}")
                .putExtra("PARAM_EDIT_COUPON", false));
    }

    @Test
    public void aTakenCodeIsRefusedAndAFreeOneTicked() throws Exception {
        CreateCoupon screen = open();
        TextView error = screen.findViewById(R.id.couponCodeError);
        ((EditText) screen.findViewById(R.id.couponCode)).setText("EARLY500");
        // The error text is awaited because availability is answered by the server, after the text
        // changes.
        Backend.await(() -> screen.getString(R.string.coupon_code_not_available).equals(error.getText().toString()));
        assertEquals(View.VISIBLE, error.getVisibility());

        ((EditText) screen.findViewById(R.id.couponCode)).setText("NEWYEAR");
        Backend.await(() -> screen.findViewById(R.id.greenTick).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        // The tick alone is not enough here, so the log must also show the availability request
        // for this code.
        Backend.await(() -> Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/store/coupons/NEWYEAR/availability")));
    }

    @Test
    public void aShortCodeShowsTheLengthError() throws Exception {
        CreateCoupon screen = open();
        ((EditText) screen.findViewById(R.id.couponCode)).setText("AB");
        TextView error = screen.findViewById(R.id.couponCodeError);
        // This is asserted with no wait, so the length rule must be applied when the text changes,
        // with no server round trip.
        assertEquals(screen.getString(R.string.coupon_code_atleast_5_char), error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
