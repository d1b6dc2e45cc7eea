/*
 * Drives the attendance tab of the student batch screen end to end against a StubServer started
 * once for the class. startServer moves the seed's two attendance records into the current month
 * and sets the batch's start a year back. That way the tab opens on a month with data and has an
 * earlier month to step into. The single test logs in as the student, opens the batch by code and
 * switches the pager to the attendance page. It checks the list and the counts against what the
 * server holds, submits a rating through the feedback sheet, then steps one month back to an empty
 * list.
 */
package co.valmera.app.ui.student.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import co.valmera.app.ui.student.attendance.feedback.PostFeedbackFragment;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** Arjun opens his batch and taps the Attendance tab: this month's classes and counts, he rates one, an earlier month is empty. */
@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
        // the seed's two classes, moved into the month the screen opens on; the batch created a year before
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        for (String id : new String[]{"7401", "7402"}) {
            JsonObject changes = new JsonObject();
            // Keeps each record's day and anything after it by cutting the first seven characters
            // (the yyyy-MM part) and prefixing the current month; a stored date ending in -15
            // still ends in -15, now in this month.
            changes.addProperty("attendanceDate", month + server.get("attendances", id).get("attendanceDate").getAsString().substring(7));
            server.update("attendances", id, changes);
        }
        JsonObject batch = new JsonObject();
        // Subtracts one from the year and keeps the month, giving the first of the same month a
        // year earlier in ISO form, so the earlier month the test steps back into still lies
        // inside the batch.
        batch.addProperty("startDate", (Integer.parseInt(month.substring(0, 4)) - 1) + month.substring(4) + "-01T00:00:00.000Z");
        server.update("batches", "5001", batch);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheMonthRatesAClassThenShowsAnEmptyEarlierMonth() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        StudentBatchDetailsActivity screen = Backend.open(StudentBatchDetailsActivity.class,
                new Intent().putExtra("PARAM_BATCH_CODE", "MATH10A"));
        Backend.await(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The test relies on page index 6 being the attendance page; rv_attendance can only be
        // found once that page has been created.
        pager.setCurrentItem(6);
        RecyclerView list = screen.findViewById(R.id.rv_attendance);
        // Waits for exactly the two moved records before reading any rows.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Backend.settle(200);
        assertTrue(Shown.text(list, "Meera Iyer") && Shown.text(list, "Ravi Menon"));
        assertTrue(Shown.text(list, screen.getString(R.string.label_submit_feedback_with_dot)));
        // the overview: present of all his classes in the batch, and this month's ratio, as the server counts them
        List<JsonObject> mine = server.query("attendances", Map.of("batchId", "5001", "studentId", "2001"));
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        List<JsonObject> inMonth = mine.stream().filter(a -> a.get("attendanceDate").getAsString().startsWith(month)).collect(Collectors.toList());
        assertEquals(String.valueOf(mine.stream().filter(a -> a.get("isPresent").getAsInt() == 1).count()),
                ((TextView) screen.findViewById(R.id.tv_num_classes_attended)).getText().toString());
        assertEquals(String.valueOf(mine.size()), ((TextView) screen.findViewById(R.id.tv_num_total_classes)).getText().toString());
        assertEquals(screen.getString(R.string.label_attendance_ratio, (int) inMonth.stream().filter(a -> a.get("isPresent").getAsInt() == 1).count(), inMonth.size()),
                ((TextView) screen.findViewById(R.id.tv_this_month_attendance_ratio)).getText().toString());

        // The feedback sheet is a child fragment of the attendance tab, so it is looked up in that
        // tab's child fragment manager, not the activity's.
        Fragment tab = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudentAttendanceFragment).findFirst().get();
        Shown.click(list.getChildAt(0));
        Backend.settle(200);
        PostFeedbackFragment form = (PostFeedbackFragment) tab.getChildFragmentManager().findFragmentByTag(PostFeedbackFragment.TAG);
        View sheet = form.getDialog().findViewById(R.id.b_submit_feedback).getRootView();
        // Submitting with no stars set is refused with a toast before any rating is sent.
        sheet.findViewById(R.id.b_submit_feedback).performClick();
        assertEquals(screen.getString(R.string.please_select_rating), ShadowToast.getTextOfLatestToast());

        ((RatingBar) sheet.findViewById(R.id.rb_feedback)).setRating(4);
        ((EditText) sheet.findViewById(R.id.et_feedback)).setText("Clear steps");
        sheet.findViewById(R.id.b_submit_feedback).performClick();
        // Polls the server record until the rating lands; any failure reading it is rethrown
        // unchecked so the wait surfaces it.
        Backend.await(() -> { try { return server.get("attendances", "7401").get("rating").getAsInt() == 4; } catch (Exception e) { throw new IllegalStateException(e); } });
        assertEquals("Clear steps", server.get("attendances", "7401").get("feedback").getAsString());
        Backend.await(() -> Shown.text(list, screen.getString(R.string.label_feedback_rating_with_dot, 4)));

        // Recording the request count first lets the wait below demand a new request after the
        // arrow tap, so an empty list left over from before cannot satisfy it.
        int sent = Backend.requests.size();
        Shown.click(screen.findViewById(R.id.date_left_arrow));
        Backend.await(() -> Backend.requests.size() > sent && list.getAdapter().getItemCount() == 0);
        // A month with no classes shows the no-data view instead of rows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data).getVisibility());
    }
}
