/*
 * Drives the tutor's attendance screen against the served backend and checks what the server
 * stores. The main test opens the screen from a batch overview and marks two of three students
 * present with SMS on. It then updates one student back to absent, adds a topic, and tries an
 * unchanged update, before logging in as the student to read the month's class counts. texts
 * flattens all shown text for contains checks, and sheet finds a bottom sheet's view among several
 * open dialogs. The second test opens the screen directly with co-owner settings that lack the
 * attendance permission.
 */
package co.valmera.app.ui.tutor.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragmentTest;
import co.valmera.app.ui.tutor.home.HomeActivityTest;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The tutor marks the seed class's attendance (the seed batch's three students) with the SMS option (two units left: two sent), then updates it and its topic; the student sees it. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest extends ServedTest {
    /**
     * Joins the text of every TextView in the tree in depth-first order, one per line, so a check
     * can search everything shown at once.
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** The shown dialog holding the view (the loading dialog may be the latest). */
    private static View sheet(int viewId) {
        // Walks the shown dialogs from newest to oldest and returns the view from the first dialog
        // still showing that contains it.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            android.app.Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(viewId) != null) return d.findViewById(viewId);
        }
        // Fails the test when no showing dialog has the view.
        throw new AssertionError("no dialog with the view");
    }

    /** Today's attendance, from the batch overview's attendance row. */
    @Test
    public void marksTheClassWithSmsThenRefusesAnUpdateWithoutChange() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        BatchDetailsActivity batch = OverviewFragmentTest.openBatch("MATH10A", null);
        Shown.click(batch.findViewById(R.id.ll_attendance));
        // The overview's attendance row starts the screen, and that started intent is opened as a
        // real activity.
        AttendanceActivity screen = Backend.open(AttendanceActivity.class, org.robolectric.Shadows.shadowOf(batch).getNextStartedActivity());
        // Today's date in yyyy-MM-dd form, the key the stored attendance rows are queried by.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        RecyclerView list = screen.findViewById(R.id.rv_attendance);
        // All three rows, one per student, must be bound before any box is ticked.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Backend.settle(200);
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Arjun Mehta") && shown.contains("Priya Sharma") && shown.contains("Class 10 Mathematics"));

        ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_present)).setChecked(true);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_present)).setChecked(true);
        // Submitting opens a bottom sheet with the counts: two ticked boxes out of three give 2
        // present and 1 absent.
        screen.findViewById(R.id.button_attendance).performClick();
        // Finds the sheet through its save button, then goes up to its root to read the counts and
        // reach the SMS box.
        View sheet = sheet(R.id.btn_bottom_sheet_save).getRootView();
        assertEquals("2", ((TextView) sheet.findViewById(R.id.tv_num_present)).getText().toString());
        assertEquals("1", ((TextView) sheet.findViewById(R.id.tv_num_absent)).getText().toString());
        ((CheckBox) sheet.findViewById(R.id.cb_send_sms)).setChecked(true);
        // Gives the tutor two SMS units on the server before saving, one fewer than the number of
        // students.
        Backend.smsBought(server, 2); // 2 SMS units for the 3 students
        // Remembers how many requests were logged, so the later reload check only looks at
        // requests after this save.
        int marked = Backend.requests.size();
        sheet.findViewById(R.id.btn_bottom_sheet_save).performClick();

        Map<String, String> day = Map.of("attendanceDate", today);
        // The save stores one attendance row per student for today; the test waits for all three.
        Backend.await(() -> server.query("attendances", day).size() == 3);
        List<JsonObject> present = server.query("attendances", Map.of("attendanceDate", today, "isPresent", "1"));
        assertEquals(2, present.size());
        // Present rows carry notify set, from the SMS option ticked on the sheet.
        assertTrue(present.get(0).get("notify").getAsBoolean());
        // two SMS sent, none once none are left
        HomeActivityTest.assertSms("2", "0 left");
        // After saving, the button switches to its update label, showing the screen is now in
        // update mode.
        Backend.await(() -> ((TextView) screen.findViewById(R.id.button_attendance)).getText().toString()
                .equals(screen.getString(R.string.update_attendance)));

        // update mode (reloaded): the second student is marked absent after all
        Backend.await(() -> Backend.requests.subList(marked, Backend.requests.size()).stream()
                .anyMatch(r -> r.startsWith("GET /v1/batches/5001/attendance")));
        Backend.settle(300);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_present)).setChecked(false);
        Shown.click(screen.findViewById(R.id.button_attendance));
        // The update goes out as a PUT; the stored present count drops from 2 to 1, and the
        // screen's student count then reads 1.
        sheet(R.id.btn_bottom_sheet_save).performClick();
        Backend.await(() -> server.query("attendances", Map.of("attendanceDate", today, "isPresent", "1")).size() == 1);
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("PUT /v1/batches/5001/attendance ")));
        Backend.await(() -> ((TextView) screen.findViewById(R.id.tv_students)).getText().toString().equals("1"));

        // the class topic in update mode: an empty one is refused by the dialog, a typed one is sent at once
        Backend.settle(200);
        // The add-topic link opens the add-option dialog under its tag.
        Shown.click(screen.findViewById(R.id.tv_add_topic));
        Backend.settle(200);
        AddOptionDialog topic = (AddOptionDialog) screen.getSupportFragmentManager().findFragmentByTag(AddOptionDialog.TAG);
        EditText field = topic.getView().findViewById(R.id.et_option);
        // Confirming with an empty field puts the enter-topic error on it instead of sending
        // anything.
        topic.getView().findViewById(R.id.btn_positive).performClick();
        assertEquals(screen.getString(R.string.enter_the_topic), String.valueOf(field.getError()));
        field.setText("Quadratic equations");
        // With text entered, the topic is sent at once, stored on every attendance row of the day,
        // and the add link is hidden.
        topic.getView().findViewById(R.id.btn_positive).performClick();
        Backend.await(() -> ((TextView) screen.findViewById(R.id.tv_topic)).getText().toString().equals("Quadratic equations"));
        assertTrue(server.query("attendances", day).stream().allMatch(m -> "Quadratic equations".equals(m.get("topicName").getAsString())));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add_topic).getVisibility());

        // nothing changed: the screen's own message, nothing sent
        int sent = Backend.requests.size();
        Backend.settle(300);
        screen.findViewById(R.id.button_attendance).performClick();
        sheet(R.id.btn_bottom_sheet_save).performClick();
        Backend.settle(200);
        // An update with no change shows the screen's own message instead of sending anything.
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.update_at_least_one_attendance)));
        assertTrue(Backend.requests.subList(sent, Backend.requests.size()).stream().noneMatch(r -> r.startsWith("PUT")));

        // the student (present) finds the class on his month view: the seed's two classes and this one
        Backend.loginAs(Backend.STUDENT);
        StudentBatchDetailsActivity student = Backend.open(StudentBatchDetailsActivity.class, new Intent().putExtra("PARAM_BATCH_CODE", "MATH10A"));
        Backend.await(() -> ((ViewPager) student.findViewById(R.id.view_pager)).getAdapter() != null);
        ((ViewPager) student.findViewById(R.id.view_pager)).setCurrentItem(6);
        Backend.await(() -> "3".contentEquals(((TextView) student.findViewById(R.id.tv_num_total_classes)).getText()));
        assertEquals("2", ((TextView) student.findViewById(R.id.tv_num_classes_attended)).getText().toString());
    }

    @Test
    public void aTutorWithoutTheBatchsAttendanceRightIsRefused() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        Gson gson = new Gson();
        // A batch built locally with owner 3999 and passed in directly, instead of one loaded from
        // the overview.
        BatchList batch = gson.fromJson("{\"batchId\":5001,\"id\":5001,\"batchCode\":\"MATH10A\",\"name\":\"Class 10 Mathematics\","
                + "\"ownerId\":3999,\"createdDate\":\"2024-04-01T00:00:00.000Z\"}", BatchList.class);
        // The screen takes the batch, co-owner settings, date and event from extras;
        // attendancePermission 0 withholds the right to mark.
        AttendanceActivity screen = Backend.open(AttendanceActivity.class, new Intent()
                .putExtra("param_batch_details", batch)
                .putExtra("param_coowner_settings", gson.fromJson("{\"attendancePermission\":0}", BatchCoownerSettings.class))
                .putExtra("PARAM_DATE", "2026-12-08")
                .putExtra("PARAM_EVENT", gson.fromJson(server.get("timings", "7101"), Timing.class)));
        Backend.settle(300);
        int sent = Backend.requests.size();
        screen.findViewById(R.id.button_attendance).performClick();
        Backend.settle(200);
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.faculty_access_error)));
        // The refusal message is shown, and not a single request is sent after the click.
        assertTrue(Backend.requests.subList(sent, Backend.requests.size()).isEmpty());
    }
}
