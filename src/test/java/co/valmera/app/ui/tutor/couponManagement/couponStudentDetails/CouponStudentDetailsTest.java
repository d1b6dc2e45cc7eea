/*
 * Drives the students screen of a coupon in two cases, checking it against the server's
 * couponStudents rows. NEET20 has students, and the list, the title count, the first row's name
 * and a visible edit item must all match the server. The edit item must start the student
 * selection for that code with the course-edit flag set. EARLY500 has no students, so the empty
 * state shows, the edit item is hidden and the empty button starts the same selection.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The students of a private coupon as CouponDetails opens it (code, editable): the server's students of NEET20 and
 * the edit item, which opens the student selection for that coupon; a coupon without students shows the empty state
 * whose button starts the same selection.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponStudentDetailsTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Passes openAfterFirstFrame the students request line for this code, for example GET
     * /v1/store/coupons/NEET20/students.
     */
    private static CouponStudentDetails open(String code) throws Exception {
        return Backend.openAfterFirstFrame(server, CouponStudentDetails.class, new Intent()
                .putExtra("PARAM_COUPON_CODE", code).putExtra("PARAM_IS_EDITABLE", true), "GET /v1/store/coupons/" + code + "/students");
    }

    @Test
    public void listsTheCouponsStudentsAndEditOpensTheirSelection() throws Exception {
        CouponStudentDetails screen = open("NEET20");
        int students = server.count("couponStudents", Map.of("couponCode", "NEET20"));
        assertTrue(students >= 2);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == students);
        assertEquals("ELIGIBLE STUDENTS: (" + students + ")", ((TextView) screen.findViewById(R.id.selectedCount)).getText().toString());
        // Row 0 is created and bound by hand instead of laying out the list. Its name is compared
        // with the first server row, which assumes the adapter keeps the server's order.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(server.query("couponStudents", Map.of("couponCode", "NEET20")).get(0).get("name").getAsString(),
                ((TextView) row.itemView.findViewById(R.id.tv_entity_name)).getText().toString());
        // The edit item is visible here because the coupon has students. The empty-state test
        // below expects it to be hidden.
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.option_1).isVisible());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.option_1));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponStudentSelection.class.getName(), edit.getComponent().getClassName());
        assertEquals("NEET20", edit.getStringExtra("PARAM_COUPON_CODE"));
        // The extra defaults to false, so an intent without it fails this check.
        assertTrue(edit.getBooleanExtra("PARAM_COUPON_COURSE_EDIT", false));
    }

    @Test
    public void aCouponWithoutStudentsShowsTheEmptyStateAndItsButton() throws Exception {
        // This is a precondition: EARLY500 must have no student rows, or the empty state would
        // never show and the await would time out.
        assertEquals(0, server.count("couponStudents", Map.of("couponCode", "EARLY500")));
        CouponStudentDetails screen = open("EARLY500");
        View empty = screen.findViewById(R.id.emptyStateStudent);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        // With no students there is nothing to edit, so the menu item is hidden and the
        // empty-state button becomes the only way into the selection.
        assertFalse(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.option_1).isVisible());
        View button = empty.findViewById(R.id.empty_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        Shown.click(button);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponStudentSelection.class.getName(), next.getComponent().getClassName());
        assertEquals("EARLY500", next.getStringExtra("PARAM_COUPON_CODE"));
    }
}
