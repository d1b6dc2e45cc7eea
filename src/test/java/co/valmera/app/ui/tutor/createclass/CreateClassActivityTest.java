/*
 * Covers adding a weekly class slot to MATH10A end to end, logged in as the tutor. The test
 * reaches the create screen from the batch's timings page, checks the message for no day chosen,
 * and fills subject and faculty by reading the picker intents and feeding results back with
 * picked(). It then ticks Monday, sets 9 to 10 with pickTime, and saves. It checks the stored
 * timing and that the home Timetable tab shows the slot on the coming Monday. texts() is shared,
 * package-visible, for finding on-screen text.
 */
package co.valmera.app.ui.tutor.createclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** A tutor adds a weekly class slot to the seed batch: subject and faculty from the server, a day and its times; the Timetable tab lists it. */
@RunWith(RobolectricTestRunner.class)
public class CreateClassActivityTest extends ServedTest {
    /**
     * Collects the text of every TextView in the tree, depth first, one per line, so a message can
     * be found anywhere in the layout.
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /**
     * Opens the time dialog from a slot's field, sets the given hour with minute 0 and confirms.
     * The cast fails if the latest dialog is not a TimePickerDialog.
     */
    private static void pickTime(View slotTime, int hour) throws InterruptedException {
        slotTime.performClick();
        Backend.settle(100);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        Backend.settle(100);
    }

    /** What the picker sends back: the list it showed and the item picked. */
    private static Intent picked(Intent request, int index) {
        // The result copies the request's type and list and adds the item at index. An index
        // outside the list throws.
        ArrayList<NameId> list = request.getParcelableArrayListExtra("param_selectable_list");
        return new Intent().putExtra("param_add_option_type", request.getSerializableExtra("param_add_option_type"))
                .putParcelableArrayListExtra("param_selectable_list", list).putExtra("param_selected_item", list.get(index));
    }

    @Test
    public void addsAWeeklySlotWithTheServersSubjectAndFaculty() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // the batch's timings ("view all" on its overview), Monday's "add class"
        co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity batch = co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragmentTest.openBatch("MATH10A", null);
        Shown.click(batch.findViewById(R.id.tv_view_all));
        Activity timings = Backend.open(co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity.class, shadowOf(batch).getNextStartedActivity());
        // The first page of the timings pager is Monday; the test waits for that page's view
        // before tapping its add button.
        androidx.fragment.app.Fragment mondayPage = ((androidx.fragment.app.FragmentPagerAdapter) ((androidx.viewpager.widget.ViewPager) timings.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        Backend.await(() -> mondayPage.getView() != null);
        Shown.click(mondayPage.getView().findViewById(R.id.btn_add_class));
        CreateClassActivity screen = Backend.open(CreateClassActivity.class, shadowOf(timings).getNextStartedActivity());

        // Monday (the page's day) unticked, nothing chosen: the screen's own message
        screen.findViewById(R.id.monText).performClick();
        screen.findViewById(R.id.b_done).performClick();
        Backend.settle(200);
        // The message is looked for in the screen's view tree, not in a toast.
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.select_atleast_one_day_for_class)));

        screen.findViewById(R.id.ll_select_subject).performClick();
        Intent subjects = shadowOf(screen).getNextStartedActivity();
        // The subject field starts the shared picker screen, whose intent is read here instead of
        // being run.
        assertEquals(SelectActivity.class.getName(), subjects.getComponent().getClassName());
        ArrayList<NameId> list = subjects.getParcelableArrayListExtra("param_selectable_list");
        // The subjects come from the server in this order, so index 1 below is Geometry.
        assertEquals("Algebra", list.get(0).getName());
        assertEquals("Geometry", list.get(1).getName());
        shadowOf(screen).receiveResult(subjects, Activity.RESULT_OK, picked(subjects, 1));
        screen.findViewById(R.id.ll_select_faculty).performClick();
        Intent faculties = shadowOf(screen).getNextStartedActivity();
        ArrayList<NameId> facultyList = faculties.getParcelableArrayListExtra("param_selectable_list");
        assertTrue(facultyList.stream().anyMatch(f -> "Ravi Menon".equals(f.getName())));
        shadowOf(screen).receiveResult(faculties, Activity.RESULT_OK, picked(faculties, 0));
        // The chosen subject is shown on the screen once the result has been handled.
        assertEquals("Geometry", ((TextView) screen.findViewById(R.id.tv_select_subject)).getText().toString());

        // Ticking Monday again adds its row to rv_days, which the next lines read as child 0.
        screen.findViewById(R.id.monText).performClick();
        RecyclerView days = screen.findViewById(R.id.rv_days);
        Backend.settle(100);
        // Hour 9 with minute 0 is stored as 09:00:00, and hour 10 as 10:00:00.
        pickTime(days.getChildAt(0).findViewById(R.id.tv_slot_start_time), 9);
        pickTime(days.getChildAt(0).findViewById(R.id.tv_slot_end_time), 10);
        screen.findViewById(R.id.b_done).performClick();

        Backend.await(screen::isFinishing);
        JsonObject saved = server.query("timings", Map.of("subjectName", "Geometry")).get(0);
        // Monday is stored as day 1.
        assertEquals(1, saved.get("day").getAsInt());
        assertEquals("09:00:00", saved.get("start").getAsString());
        assertEquals("10:00:00", saved.get("end").getAsString());
        // 5001 is the id this suite uses for MATH10A's batch, as in the timings extras of the
        // update test.
        assertEquals(5001, saved.get("batchId").getAsInt());
        assertEquals(screen.getString(R.string.class_created_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The stored slot's classId equals its own record id.
        assertEquals(saved.get("id"), saved.get("classId"));

        // the home's Timetable tab lists the new slot on a Monday
        HomeActivity home = Backend.open(HomeActivity.class, new Intent());
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        // The tab bar fills in asynchronously; once it has five items, the fifth (index 4) is
        // chosen as Timetable.
        Backend.await(() -> tabs.getMenu().size() == 5);
        tabs.setSelectedItemId(tabs.getMenu().getItem(4).getItemId());
        // Finds the date strip position of the coming Monday, taking position 30 as today.
        // getValue runs from 1 for Monday to 7 for Sunday, so (8 - v) % 7 is the number of days
        // until Monday. For a Wednesday (v = 3) that is 5, giving 35; for a Sunday it is 1, giving
        // 31; for a Monday it is 0, giving 30.
        int monday = 30 + (8 - java.time.LocalDate.now().getDayOfWeek().getValue()) % 7;
        Backend.settle(300);
        // Only a day other than today is tapped; when today is Monday, position 30 is left as it
        // is.
        if (monday != 30) Shown.click(Shown.laidOut((RecyclerView) home.findViewById(R.id.rv_date_select)).findViewHolderForAdapterPosition(monday).itemView);
        Backend.await(() -> Shown.text(Shown.laidOut((View) home.findViewById(R.id.rv_timetable)), "Geometry"));
    }
}
