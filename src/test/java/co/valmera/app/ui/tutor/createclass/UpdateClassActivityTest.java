/*
 * Edits an existing class slot, timing 7101 in MATH10A. open() logs in as the tutor, starts the
 * timings screen with the extras a batch host passes, including the edit permission, waits for
 * Monday's slots and taps the first one to open the update screen. One test swaps the subject for
 * the second one offered and checks that the server stores it through a PUT. The other first makes
 * the slot's end equal its start on the server, then checks that saving is refused with a toast
 * and the screen stays open.
 */
package co.valmera.app.ui.tutor.createclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** A tutor taps the seed class slot in the seed batch's timings and edits it: another subject is saved; a slot whose end is its start is refused. */
@RunWith(RobolectricTestRunner.class)
public class UpdateClassActivityTest extends ServedTest {
    /** The tutor's timings of MATH10A with the edit right (the batch host's extras); a tap on Monday's slot opens it. */
    private UpdateClassActivity open() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
        // The extras copy the seed batch's code, id and owner, and PARAM_HAS_EDIT_PERM set to 1
        // lets a slot tap open the editor.
        BatchTimingActivity timings = Backend.open(BatchTimingActivity.class, new Intent()
                .putExtra("PARAM_BATCH_CODE", "MATH10A").putExtra("PARAM_BATCH_ID", 5001).putExtra("PARAM_COURSE_ID", 1)
                .putExtra("PARAM_BATCH_OWNER_ID", 3001).putExtra("PARAM_BATCH_OWNER_UID", 3001)
                .putExtra("PARAM_BATCH_OWNER_NAME", "Meera Iyer").putExtra("PARAM_HAS_EDIT_PERM", 1));
        ViewPager pager = timings.findViewById(R.id.viewPager);
        // The pager is moved to page 1 and back before page 0's fragment is read; the test then
        // waits for the owner's name on that page, showing its slots have loaded.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        Fragment monday = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        Backend.await(() -> Shown.text(monday.getView(), "Meera Iyer"));
        RecyclerView slots = Shown.laidOut(monday.getView().findViewById(R.id.rv_timings));
        // The first slot in Monday's list is tapped; its started intent opens the update screen.
        slots.getChildAt(0).performClick();
        return Backend.open(UpdateClassActivity.class, shadowOf(timings).getNextStartedActivity());
    }

    @Test
    public void savesAnotherSubjectForTheSlot() throws Exception {
        UpdateClassActivity screen = open();
        // The screen opens pre-filled with the slot's stored subject and faculty.
        assertEquals("Algebra", ((TextView) screen.findViewById(R.id.tv_select_subject)).getText().toString());
        assertEquals("Meera Iyer", ((TextView) screen.findViewById(R.id.tv_select_faculty)).getText().toString());

        screen.findViewById(R.id.ll_select_subject).performClick();
        Intent subjects = shadowOf(screen).getNextStartedActivity();
        ArrayList<NameId> list = subjects.getParcelableArrayListExtra("param_selectable_list");
        // Two subjects are offered, so index 1 is the one not already on the slot.
        assertEquals(2, list.size());
        shadowOf(screen).receiveResult(subjects, Activity.RESULT_OK, new Intent()
                .putExtra("param_add_option_type", subjects.getSerializableExtra("param_add_option_type"))
                .putParcelableArrayListExtra("param_selectable_list", list).putExtra("param_selected_item", list.get(1)));
        screen.findViewById(R.id.b_done).performClick();

        Backend.await(screen::isFinishing);
        assertEquals("Geometry", server.get("timings", "7101").get("subjectName").getAsString());
        // The change goes out as a PUT on the slot's id, not as a new timing.
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("PUT /timings/7101")));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aSlotEndingAsItStartsIsRefused() throws Exception {
        JsonObject timing = new JsonObject();
        // The slot's end is set to its own start time on the server before the screen loads it,
        // giving a zero-length slot.
        timing.addProperty("end", server.get("timings", "7101").get("start").getAsString());
        server.update("timings", "7101", timing);
        UpdateClassActivity screen = open();
        screen.findViewById(R.id.b_done).performClick();
        Backend.settle(200);
        assertEquals(screen.getString(R.string.batch_time_invalid), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(screen.isFinishing());
    }
}
