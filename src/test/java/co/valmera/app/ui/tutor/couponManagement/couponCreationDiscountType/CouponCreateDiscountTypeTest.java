/*
 * Covers the discount-type step of coupon creation. In edit mode, with the edit flag and a code,
 * the screen loads that coupon from the server and shows its flat amount locked. Next then starts
 * the code step with the edit flag and a coupon bundle as a string. A new flat coupon with no
 * amount stays on this step and shows both a field error and a toast.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The first coupon step: in edit mode (from the listing's Edit, with the code) the server's coupon fills the form
 * and Next carries it on to the code step; a new flat coupon with no amount shows the code's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCreateDiscountTypeTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void editLoadsTheServersCouponAndGoesOn() throws Exception {
        CouponCreateDiscountType screen = Backend.open(CouponCreateDiscountType.class, new Intent()
                .putExtra("PARAM_EDIT_COUPON", true).putExtra("PARAM_COUPON_CODE", "EARLY500"));
        EditText amount = screen.findViewById(R.id.discountAmount);
        // The amount is filled in from the server after the screen opens, so the test waits for
        // "500" before checking the rest.
        Backend.await(() -> "500".equals(amount.getText().toString()));
        assertTrue(((RadioButton) screen.findViewById(R.id.flatDiscount)).isChecked());
        // In edit mode the loaded amount cannot be changed.
        assertFalse(amount.isEnabled());

        Shown.click(screen.findViewById(R.id.button));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateCoupon.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("PARAM_EDIT_COUPON", false));
        // The bundle is passed as a string, and only its containing the amount is checked.
        assertTrue(next.getStringExtra("PARAM_COUPON_BUNDLE").contains("500"));
    }

    @Test
    public void aMissingAmountIsAskedFor() throws Exception {
        CouponCreateDiscountType screen = Backend.open(CouponCreateDiscountType.class, new Intent());
        Shown.click(screen.findViewById(R.id.flatDiscount));
        // Pressing Next with flat chosen and the amount left empty must fail validation.
        Shown.click(screen.findViewById(R.id.button));
        TextView error = screen.findViewById(R.id.discountAmountError);
        // Both the inline error under the amount and the general toast must appear.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.field_required), error.getText().toString());
        assertEquals(screen.getString(R.string.enter_all_compulsory_fields), ShadowToast.getTextOfLatestToast());
    }
}
