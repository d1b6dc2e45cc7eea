/*
 * Covers bulk assignment from the lead list. Two leads are ticked, and the actions sheet's first
 * option starts the assign screen in its bulk mode. After a tutor of the org is picked, the result
 * is handed back to the list. The list must clear its selection, and both leads on the server must
 * name that tutor as assignee. The tutor's served lead count is read first, so the list can be
 * awaited until fully loaded and again until it reloads to the same size.
 */
package co.valmera.app.ui.tutor.enquiry.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** Bulk assign from the lead list: two leads ticked, "Assign lead" in its actions sheet (PARAM_TYPE 2 with its selection JSON): the picked tutor becomes the leads' owner. */
@RunWith(RobolectricTestRunner.class)
public class AssignLeadActivityTest extends ServedTest {
    /** ButterKnife's click debounce is one static flag; a re-enable still queued when an earlier test ended is lost. */
    @Before
    public void clicksEnabled() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @Test
    public void selectedLeadsAreAssignedToThePickedTutor() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // Counts the served leads owned by the logged-in tutor so the wait below knows when the
        // list is complete; for example 6 served leads mean waiting until the list holds 6.
        int total = server.count("enquiries", java.util.Map.of("tutorId", "3001"));
        co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity leads = Backend.open(co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity.class, new Intent());
        Backend.await(() -> leads.enquiries != null && leads.enquiries.size() == total);
        java.util.List<String> ticked = new java.util.ArrayList<>();
        // The list is measured and laid out on each pass so the holder at position i exists, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        for (int i = 0; i < 2; i++) {
            leads.rv_enquiries.measure(0, 0);
            leads.rv_enquiries.layout(0, 0, 1080, 1920);
            co.valmera.testing.Shown.click(leads.rv_enquiries.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_select));
            // Ids are taken from the same positions that were ticked, as strings to match the
            // server's keys.
            ticked.add(String.valueOf(leads.enquiries.get(i).getId()));
        }
        co.valmera.testing.Shown.click(leads.findViewById(R.id.fab_enquiry_actions));
        // The actions sheet is the latest dialog shown, and its first option is the assign action
        // checked below by its PARAM_TYPE.
        co.valmera.testing.Shown.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1));
        Intent toAssign = shadowOf(leads).getNextStartedActivity();
        assertEquals(2, toAssign.getIntExtra("PARAM_TYPE", -1));
        AssignLeadActivity screen = Backend.open(AssignLeadActivity.class, new Intent(toAssign));
        java.util.List<String> tutors = new java.util.ArrayList<>();
        server.query("tutors", java.util.Map.of("orgId", "1001")).forEach(t -> tutors.add(t.get("id").getAsString()));
        Backend.await(() -> screen.items != null && screen.items.size() == tutors.size());
        RecyclerView list = screen.fragment.rv_list;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // As in the single-lead test, the clicked row is located by the tutor id's index in the
        // server query order, so the list must keep that order.
        list.getChildAt(tutors.indexOf("11201")).performClick();
        Backend.settle(50);
        screen.fragment.requireView().findViewById(R.id.b_done).performClick();
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(leads).receiveResult(toAssign, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The selection must be cleared and the list back at its full size; reassigning to another
        // tutor leaves the list's count unchanged here.
        Backend.await(() -> leads.selectedEnquiries.isEmpty() && leads.enquiries.size() == total);
        for (String id : ticked) assertEquals("11201", server.get("enquiries", id).get("assignedLead").getAsString());
    }
}
