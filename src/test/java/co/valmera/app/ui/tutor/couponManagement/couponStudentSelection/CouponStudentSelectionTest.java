/*
 * Covers the student picker of a private coupon on two paths. In the first, NEET20's students are
 * edited: one student is checked and submitted, and the server must record a CHECK event on the
 * coupon and keep only that one student. The screen must then open the coupon's details. In the
 * second, a new coupon passes through the course step, which hands its intent on to this screen,
 * and two checked students make the server create it with both students and both courses.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A private coupon's students edited as CouponStudentDetails opens it (course edit, code NEET20): the server's
 * students; one checked and submitted reaches the server's coupon, and the coupon's details open.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponStudentSelectionTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void theCheckedStudentIsSentForTheCoupon() throws Exception {
        CouponStudentSelection screen = Backend.open(CouponStudentSelection.class, new Intent()
                .putExtra("PARAM_COUPON_COURSE_EDIT", true).putExtra("PARAM_COUPON_CODE", "NEET20"));
        // The expected row count is the server's student total capped at 20. For example, 35
        // students give 20 rows and 3 give 3.
        int students = Math.min(server.count("students", Map.of()), 20);
        assertTrue(students >= 2);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == students);

        // Each row is created and bound by hand, and the box is checked on that bound view, so the
        // pick only counts if the adapter records the check from the view.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if ("Priya Sharma".equals(((TextView) row.itemView.findViewById(R.id.tv_student_name)).getText().toString())) {
                ((CheckBox) row.itemView.findViewById(R.id.cb_student)).setChecked(true);
            }
        }
        Shown.click(screen.findViewById(R.id.button));

        // The next activity starts only after the submit's request returns. Peeking waits without
        // removing the intent, so getNextStartedActivity below still receives it.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("NEET20", next.getStringExtra("PARAM_COUPON_CODE"));
        boolean sent = false;
        // The coupon stored under 13102 keeps appliedFiltersUsers as a list of event and data
        // objects. The |= keeps sent true once any entry is a CHECK with data 2002.
        for (JsonElement e : server.get("coupons", "13102").getAsJsonArray("appliedFiltersUsers")) {
            sent |= "CHECK".equals(e.getAsJsonObject().get("event").getAsString()) && "2002".equals(e.getAsJsonObject().get("data").getAsString());
        }
        assertTrue(sent);
        // the picks are the coupon's students now
        List<JsonObject> picked = server.query("couponStudents", Map.of("couponCode", "NEET20"));
        // One row means the submit set the coupon's students to the single pick instead of adding
        // it to those already there.
        assertEquals(1, picked.size());
        assertEquals("Priya Sharma", picked.get(0).get("name").getAsString());
    }

    /**
     * A new private coupon for two courses: the course step sends it on here; the two students checked are sent with
     * the coupon, which the server then holds with those students and courses, and the new coupon's details count them.
     */
    @Test
    public void aPrivateCouponFromTheCourseStepIsCreatedOnTheServer() throws Exception {
        // The coupon so far travels as a JSON string. The type extra picks the private,
        // student-specific flow, in which the course step starts the student selection instead of
        // creating the coupon itself.
        CouponCourseDetails courses = Backend.open(CouponCourseDetails.class, new Intent()
                .putExtra("PARAM_COUPON_BUNDLE", "{\"name\":\"Batch offer\",\"code\":\"PRIV1313\",\"couponType\":\"PRIVATE\","
                        + "\"discountType\":\"FLAT\",\"amount\":300,\"totalLimit\":10,\"userLimit\":1}")
                .putExtra("PARAM_COUPON_TYPE", "PRIVATE_STUDENT_SPECIFIC_COURSES").putExtra("PARAM_EDIT_COUPON", false));
        RecyclerView rows = courses.findViewById(R.id.rvCourses);
        // Two rows are needed because the loop below checks exactly the first two courses, which
        // the server must later count.
        Backend.await(() -> Shown.laidOut(rows).getAdapter().getItemCount() >= 2);
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(i));
            rows.getAdapter().bindViewHolder(row, i);
            ((CheckBox) row.itemView.findViewById(R.id.cb_course)).setChecked(true);
        }
        Shown.click(courses.findViewById(R.id.button));
        // This intent carries the course step's state forward and is opened directly as the next
        // screen.
        Intent next = shadowOf(courses).getNextStartedActivity();
        assertEquals(CouponStudentSelection.class.getName(), next.getComponent().getClassName());

        CouponStudentSelection screen = Backend.open(CouponStudentSelection.class, next);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() >= 2);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            String name = ((TextView) row.itemView.findViewById(R.id.tv_student_name)).getText().toString();
            if ("Arjun Mehta".equals(name) || "Priya Sharma".equals(name)) {
                ((CheckBox) row.itemView.findViewById(R.id.cb_student)).setChecked(true);
            }
        }
        Shown.click(screen.findViewById(R.id.button));

        // The toast text is the creation signal. It is awaited because the create request
        // completes after the click.
        Backend.await(() -> screen.getString(R.string.coupon_created_successfully).equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> created = server.query("coupons", Map.of("code", "PRIV1313"));
        assertEquals(1, created.size());
        assertEquals("PRIVATE", created.get(0).get("couponType").getAsString());
        // Matching on the serialized array only shows that 2001 appears somewhere in it, not which
        // entry carries it.
        assertTrue(created.get(0).getAsJsonArray("appliedFiltersUsers").toString().contains("2001"));
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("PRIV1313", details.getStringExtra("PARAM_COUPON_CODE"));
        // Both counts come from server rows created for PRIV1313: one per checked student and one
        // per checked course.
        assertEquals(2, server.count("couponStudents", Map.of("couponCode", "PRIV1313")));
        assertEquals(2, server.count("couponCourses", Map.of("couponCode", "PRIV1313")));
        CouponDetails shown = Backend.open(CouponDetails.class, details);
        // The three text checks are independent, so the "2" may be either count. Both counts are 2
        // here.
        Backend.await(() -> Shown.text(shown, "Total students") && Shown.text(shown, "Assigned courses") && Shown.text(shown, "2"));
    }
}
