/*
 * Exercises the screen where a coupon's courses are chosen, reached in two ways. One is editing an
 * existing coupon's courses; the other is the last step of creating a public coupon through the
 * listing, discount-type and code screens. rows measures and lays out the course list at fixed
 * bounds so its adapter and children can be used without a real draw pass. Both tests bind every
 * adapter position into a fresh view holder, check the named course, press the button, and then
 * check the server's records, the toast and the intent to the details screen.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A coupon's course list edited as CouponSelectedCourses opens it: the server's store courses, one checked and
 * finished; the server's coupon then applies to that course alone and the coupon's details open.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCourseDetailsTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Exact 800 by 6000 pixel bounds make the list create rows without a draw pass; calling this
     * again after a wait lays out any rows that arrived since.
     */
    private static RecyclerView rows(CouponCourseDetails screen) {
        RecyclerView list = screen.findViewById(R.id.rvCourses);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 6000);
        return list;
    }

    @Test
    public void theCheckedCourseBecomesTheCouponsCourses() throws Exception {
        // The extras match how the selected-courses screen opens this in edit mode: coupon type,
        // minimum cart value as a string, the edit flag and the coupon code.
        CouponCourseDetails screen = Backend.open(CouponCourseDetails.class, new Intent()
                .putExtra("PARAM_COUPON_TYPE", "SPECIFIC_COURSE_EDIT").putExtra("PARAM_MINIMUM_CART_VALUE", "1000")
                .putExtra("PARAM_COUPON_COURSE_EDIT", true).putExtra("PARAM_COUPON_CODE", "EARLY500"));
        // At least two courses must arrive, so the checked course is picked from a real list
        // rather than being the only option.
        Backend.await(() -> rows(screen).getAdapter().getItemCount() >= 2);
        RecyclerView list = rows(screen);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Every position is bound into a new holder instead of reading visible children, so rows
        // past the laid-out area are reached too. Because that holder is never attached to the
        // list, the choice must be recorded by the adapter's reaction to the checkbox.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if ("NEET Biology Full Course".equals(((TextView) row.itemView.findViewById(R.id.tv_course_name)).getText().toString())) {
                ((CheckBox) row.itemView.findViewById(R.id.cb_course)).setChecked(true);
            }
        }
        Shown.click(screen.findViewById(R.id.button));

        Backend.await(() -> screen.getString(R.string.coupon_course_updated).equals(ShadowToast.getTextOfLatestToast()));
        // The coupon's course entries are queried by its code; exactly one entry, with the checked
        // course's name, means only that course now applies.
        List<JsonObject> courses = server.query("couponCourses", Map.of("couponCode", "EARLY500"));
        assertEquals(1, courses.size());
        assertEquals("NEET Biology Full Course", courses.get(0).get("name").getAsString());
        // A successful edit goes on to the coupon's details screen.
        assertEquals(CouponDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A new coupon from the home's drawer item "Coupons": the listing's add button, a flat discount of 250 with no
     * end, then the code step (CreateCoupon) goes on here as a public coupon for specific courses; the checked
     * course is sent with the coupon, the server holds the new coupon and its details open.
     */
    @Test
    public void aPublicCouponFromTheCodeStepIsCreatedOnTheServer() throws Exception {
        // The listing is opened from the intent that the home drawer's Coupons item would start.
        CouponListing listing = Backend.open(CouponListing.class, Backend.fromDrawer(HomeActivity.class, "Coupons"));
        Shown.click(listing.findViewById(R.id.fabIcon));
        CouponCreateDiscountType discount = Backend.open(CouponCreateDiscountType.class, shadowOf(listing).getNextStartedActivity());
        Shown.click(discount.findViewById(R.id.flatDiscount));
        ((EditText) discount.findViewById(R.id.discountAmount)).setText("250");
        Shown.click(discount.findViewById(R.id.tv_checkbox));
        Shown.click(discount.findViewById(R.id.button));
        // Each step is opened from the intent the previous step started, so extras pass from
        // screen to screen as they do in the app.
        CreateCoupon step = Backend.open(CreateCoupon.class, shadowOf(discount).getNextStartedActivity());
        ((EditText) step.findViewById(R.id.couponName)).setText("Summer sale");
        ((EditText) step.findViewById(R.id.couponCode)).setText("SUMMER13");
        ((EditText) step.findViewById(R.id.editCodeMaximum)).setText("50");
        ((EditText) step.findViewById(R.id.editStudentMaximum)).setText("1");
        Shown.click(step.findViewById(R.id.publicCoupon));
        Shown.click(step.findViewById(R.id.assignSpecific));
        // Choosing public and specific courses must lead to the course screen with the type
        // PUBLIC_STUDENT_SPECIFIC_COURSES.
        Shown.click(step.findViewById(R.id.button));
        Intent next = shadowOf(step).getNextStartedActivity();
        assertEquals(CouponCourseDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("PUBLIC_STUDENT_SPECIFIC_COURSES", next.getStringExtra("PARAM_COUPON_TYPE"));

        CouponCourseDetails screen = Backend.open(CouponCourseDetails.class, next);
        Backend.await(() -> rows(screen).getAdapter().getItemCount() >= 2);
        RecyclerView list = rows(screen);
        RecyclerView.Adapter adapter = list.getAdapter();
        // This is the same bind-and-check loop as the edit test, this time picking a different
        // course.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if ("JEE Physics Crash Course".equals(((TextView) row.itemView.findViewById(R.id.tv_course_name)).getText().toString())) {
                ((CheckBox) row.itemView.findViewById(R.id.cb_course)).setChecked(true);
            }
        }
        Shown.click(screen.findViewById(R.id.button));

        // Creating a coupon ends with the created message, where an edit ends with the updated
        // one.
        Backend.await(() -> screen.getString(R.string.coupon_created_successfully).equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> created = server.query("coupons", Map.of("code", "SUMMER13"));
        assertEquals(1, created.size());
        assertEquals("Summer sale", created.get(0).get("name").getAsString());
        // The whole stored coupon is searched as text for CHECK, not read from a particular field.
        assertTrue(created.get(0).toString().contains("CHECK"));
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponDetails.class.getName(), details.getComponent().getClassName());
        // The details screen gets the new code and must load the coupon's name from the server.
        assertEquals("SUMMER13", details.getStringExtra("PARAM_COUPON_CODE"));
        CouponDetails opened = Backend.open(CouponDetails.class, details);
        Backend.await(() -> Shown.text(opened, "Summer sale"));
    }
}
