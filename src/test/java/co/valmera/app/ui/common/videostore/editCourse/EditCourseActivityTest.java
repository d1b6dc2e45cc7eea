/*
 * Checks the owner's edit-course form against the served backend, always for course 13701. Each
 * test waits for the server overview to fill the form before changing it. Each test counts PUT
 * requests before pressing done, so a refused edit shows as an unchanged count. The first test
 * then opens the course page to confirm checkout charges the saved amount. The second and third
 * check that a zero price and a zero view limit are refused before a valid limit is saved.
 */
package co.valmera.app.ui.common.videostore.editCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The owner edits a store course, opened from the tutor's drawer: the server's overview fills the form, a too-short
 * name shows the code's message and sends nothing, a valid edit is saved on the server (the amount checkout charges
 * with it, the validity kept) and the screen closes with "updated".
 */
@RunWith(RobolectricTestRunner.class)
public class EditCourseActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void editsTheCourseOnTheServer() throws Exception {
        EditCourseActivity screen = Backend.open(EditCourseActivity.class, Backend.fromDrawer(HomeActivity.class, "Edit course"));
        EditText name = screen.findViewById(R.id.et_course_name);
        // The form fills asynchronously from the server overview; the test edits nothing until the
        // name has arrived.
        Backend.await(() -> name.length() > 0);
        assertEquals("Organic Chemistry Masterclass", name.getText().toString());
        // The price is shown in decimal form, "2999.0", for a stored 2999.
        assertEquals("2999.0", ((EditText) screen.findViewById(R.id.et_price)).getText().toString());
        // The category name loads separately and is awaited as well.
        Backend.await(() -> Shown.text(screen, "Chemistry"));

        // "Org" has 3 characters, one below the minimum of 4, so the message shows and no PUT is
        // sent.
        name.setText("Org");
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.await(() -> Shown.text(screen, "Name can't be less than 4 characters"));
        assertFalse(Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/store/courses ")));

        name.setText("Organic Chemistry Advanced");
        ((EditText) screen.findViewById(R.id.et_discount)).setText("999");
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.await(screen::isFinishing);
        assertTrue(Shown.text(screen, "Course details updated"));
        JsonObject course = server.get("courses", "13701");
        assertEquals("Organic Chemistry Advanced", course.get("name").getAsString());
        assertEquals(999, course.get("discount").getAsInt());
        // The payable amount is worked out as price minus discount: 2999 − 999 = 2000.
        assertEquals(2000, course.get("totalPayableAmount").getAsInt());
        // lifetime stays 1, so editing other fields keeps the validity as it was.
        assertEquals(1, course.get("lifetime").getAsInt());
        // The overview record's details are updated too, so the form shows the new name next time.
        assertEquals("Organic Chemistry Advanced",
                server.get("storeCourseOverviews", "13701").getAsJsonObject("details").get("name").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The course page (from its link) shows the edited price and its checkout charges it.
        CourseDetailActivity page = Backend.open(CourseDetailActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://stdy.valmera.co/app/course/13701")));
        // The course page shows the new amount, and the checkout it starts is given 2000.
        Backend.await(() -> Shown.text(page, "Buy now for ₹ 2000"));
        Shown.click(page.findViewById(R.id.btn_purchase));
        assertEquals(2000L, shadowOf(page).getNextStartedActivity().getLongExtra("PARAM_AMOUNT", 0));
    }

    /** A price changed from 2999 to 0 is refused with the code's message and the server keeps 2999. */
    @Test
    public void aPriceChangedToZeroIsRefused() throws Exception {
        EditCourseActivity screen = Backend.open(EditCourseActivity.class, Backend.fromDrawer(HomeActivity.class, "Edit course"));
        EditText price = screen.findViewById(R.id.et_price);
        Backend.await(() -> "2999.0".equals(price.getText().toString()) && Shown.text(screen, "Chemistry"));
        // Taken after the form has loaded, so only a PUT caused by done would raise the count.
        long puts = Backend.requests.stream().filter(l -> l.startsWith("PUT /v1/store/courses ")).count();
        price.setText("0");
        Shown.click(screen.findViewById(R.id.b_done));
        // A short settle gives any request time to appear before the count is compared.
        Backend.settle(300);
        assertEquals(puts, Backend.requests.stream().filter(l -> l.startsWith("PUT /v1/store/courses ")).count());
        assertFalse(screen.isFinishing());
        assertTrue(Shown.text(screen, screen.getString(R.string.please_input_correct_price)));
        // The server keeps the original price of 2999.
        assertEquals(2999, server.get("courses", "13701").get("price").getAsInt());
    }

    /** Validity of 6 (months, the spinner's first type) and a view limit: 0 views is refused, 3 reach the server. */
    @Test
    public void validityAndAViewLimitReachTheServer() throws Exception {
        EditCourseActivity screen = Backend.open(EditCourseActivity.class, Backend.fromDrawer(HomeActivity.class, "Edit course"));
        // The form is set only after it has filled from the server.
        Backend.await(() -> ((EditText) screen.findViewById(R.id.et_course_name)).length() > 0);
        ((CompoundButton) screen.findViewById(R.id.rb_validity)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_value)).setText("6");
        ((CompoundButton) screen.findViewById(R.id.sw_video_restriction)).setChecked(true);
        ((CompoundButton) screen.findViewById(R.id.cb_max_no_view)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_no_of_views)).setText("0");
        // The form now asks for a validity of 6 with the view limit on and set to 0; counting PUTs
        // here lets the check below prove the refused done sent nothing.
        long puts = Backend.requests.stream().filter(l -> l.startsWith("PUT /v1/store/courses ")).count();
        Shown.click(screen.findViewById(R.id.b_done));
        // A zero view limit is refused with max_no_of_view_cant_zero.
        Backend.await(() -> Shown.text(screen, screen.getString(R.string.max_no_of_view_cant_zero)));
        assertEquals(puts, Backend.requests.stream().filter(l -> l.startsWith("PUT /v1/store/courses ")).count());

        ((EditText) screen.findViewById(R.id.et_no_of_views)).setText("3");
        // With 3 views the same form passes validation and is saved, and the screen finishes.
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.await(screen::isFinishing);
        JsonObject course = server.get("courses", "13701");
        assertEquals(6, course.get("dateValue").getAsInt());
        // The view limit is stored as maxCount inside the course's videoRestrictions object.
        assertEquals(3, course.getAsJsonObject("videoRestrictions").get("maxCount").getAsInt());
    }
}
