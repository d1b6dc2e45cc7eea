/*
 * Opens the course list of coupon EARLY500 and compares its row count and title with the server's
 * couponCourses rows for that code. It then clicks the edit menu item and checks that the started
 * intent targets the picker with the coupon code and the minimum cart value as a string. That same
 * intent is opened so that the picker's private float field can be read by reflection. This shows
 * that the string "1000" arrives in the picker as 1000f.
 */
package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The courses a coupon applies to, as CouponDetails opens it (code, editable): the server's courses of EARLY500 and
 * the edit item, which opens the course picker with the coupon's minimum cart value; that value reaches the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponSelectedCoursesTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Passes openAfterFirstFrame the request line this code should produce, for example GET
     * /v1/store/coupons/EARLY500/courses for EARLY500.
     */
    private static CouponSelectedCourses open(String code) throws Exception {
        return Backend.openAfterFirstFrame(server, CouponSelectedCourses.class, new Intent()
                .putExtra("PARAM_COUPON_CODE", code).putExtra("PARAM_IS_EDITABLE", true), "GET /v1/store/coupons/" + code + "/courses");
    }

    @Test
    public void listsTheCouponsCoursesAndItsEditLinkCarriesTheMinimumCartValue() throws Exception {
        CouponSelectedCourses screen = open("EARLY500");
        // The expected count comes from the server's data, not from a literal. At least two rows
        // are required, so a screen that shows only one course cannot match.
        int courses = server.count("couponCourses", Map.of("couponCode", "EARLY500"));
        assertTrue(courses >= 2);
        RecyclerView list = screen.findViewById(R.id.rvCourses);
        // The rows arrive after the screen opens, so the count is awaited before the title, which
        // embeds the same count, is compared.
        Backend.await(() -> list.getAdapter().getItemCount() == courses);
        assertEquals("ELIGIBLE COURSES: (" + courses + ")", ((TextView) screen.findViewById(R.id.title_eligible)).getText().toString());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.option_1));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponCourseDetails.class.getName(), edit.getComponent().getClassName());
        assertEquals("EARLY500", edit.getStringExtra("PARAM_COUPON_CODE"));
        assertEquals("1000", edit.getStringExtra("PARAM_MINIMUM_CART_VALUE"));

        CouponCourseDetails picker = Backend.open(CouponCourseDetails.class, edit);
        // The picker's minimumCartValue is private, so reflection reads it. The cast to Float
        // fails if the field's type changes.
        Field value = CouponCourseDetails.class.getDeclaredField("minimumCartValue");
        value.setAccessible(true);
        assertEquals(1000f, (Float) value.get(picker), 0f);
    }
}
