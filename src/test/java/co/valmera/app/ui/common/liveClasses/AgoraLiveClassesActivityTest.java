/*
 * Exercises the live class form end to end against the test server. Each test opens the screen
 * through IntentFactory and drives its views with clicks. It then waits on Backend's request log,
 * a started activity or the screen finishing, and checks the records the server holds. Tests share
 * server state through the inherited server, so the @After hook removes every liveRecharges record
 * and each test starts with no hours; a test that needs hours calls recharge before its go-live
 * click. Backend.await polls a condition until it holds, Backend.settle gives pending replies time
 * to land, and Robolectric shadows expose the newest snackbar, toast, dialog or started intent.
 */
package co.valmera.app.ui.common.liveClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment;
import co.valmera.app.ui.live.GoLiveActivity;
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The tutor's live class form, opened as the batch overview opens it: the credit gate (the seed has no hours), going
 * live through the Agora and OpenVidu stand-ins after the test's own recharge, scheduling, editing and cancelling.
 */
@RunWith(RobolectricTestRunner.class)
public class AgoraLiveClassesActivityTest extends ServedTest {
    /**
     * Every test starts as the TUTOR account; one test switches to another login after this runs.
     */
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    @After
    public void noCredits() {
        // Deletes each recharge record so hours granted in one test never carry into the next. The
        // ApiError is wrapped in an unchecked exception because a forEach lambda cannot throw a
        // checked exception.
        server.list("liveRecharges").forEach(r -> {
            try {
                server.delete("liveRecharges", r.get("id").getAsString());
            } catch (StubServer.ApiError e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Builds the edit intent for type "1" and id "5001". The agora flag picks the room path the
     * go-live click takes: the tests show true starting GoLiveActivity and false starting
     * LiveSessionActivity.
     */
    private static AgoraLiveClassesActivity newClass(boolean agora) throws Exception {
        // OverviewFragment "start new": the batch as course type BATCH plus its id
        return Backend.open(AgoraLiveClassesActivity.class,
                AgoraLiveClassesActivity.IntentFactory.buildEditIntent(RuntimeEnvironment.getApplication(), "1", "5001", agora));
    }

    /**
     * Types the title and the expected student count into the two fields the go-live and schedule
     * tests fill.
     */
    private static void fill(AgoraLiveClassesActivity screen, String title, String students) {
        ((EditText) screen.findViewById(R.id.et_title)).setText(title);
        ((EditText) screen.findViewById(R.id.totalStudents)).setText(students);
    }

    /**
     * Creates a liveRecharges record for org 1001 with units set to the hours. In the first test
     * the recharge happens after the form has loaded, and the next go-live click succeeds, so the
     * credit is checked against the server at click time and not only when the form opens.
     */
    private static void recharge(int hours) {
        JsonObject r = new JsonObject();
        r.addProperty("orgId", 1001);
        r.addProperty("units", hours);
        server.create("liveRecharges", r);
    }

    @Test
    public void goLiveIsRefusedWithoutHoursAndOpensTheAgoraRoomAfterARecharge() throws Exception {
        AgoraLiveClassesActivity screen = newClass(true);
        // The hours label is filled from the live data reply, so the test waits for that request
        // and then settles before reading "0 hrs".
        Backend.await(() -> Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/live/data")));
        Backend.settle(200);
        assertEquals("0 hrs", ((TextView) screen.findViewById(R.id.timeLeft)).getText().toString());
        // The seeded batch yields 3 students, so the go-live label is formatted with "3".
        assertEquals(screen.getString(R.string.go_live_with_n_students, "3"), ((TextView) screen.findViewById(R.id.tv_no_of_student)).getText().toString());

        fill(screen, "Algebra doubts", "2");
        screen.findViewById(R.id.goLive).performClick();
        // The refused attempt still sends the create request and gets 200. Yet no class with the
        // typed title is stored and no activity starts; the refusal shows only as the snackbar
        // checked below.
        Backend.await(() -> Backend.requests.contains("POST /v1/live/classes -> 200"));
        Backend.settle(200);
        assertTrue(server.list("liveClasses").stream().noneMatch(c -> c.get("title").getAsString().equals("Algebra doubts")));
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null);
        assertEquals("No live class hours left. Recharge to go live.", lastSnackbarText(screen));

        // With five hours the same click goes through: the screen starts the room and finishes
        // itself.
        recharge(5);
        screen.findViewById(R.id.goLive).performClick();
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoLiveActivity.class.getName(), room.getComponent().getClassName());
        JsonObject saved = server.list("liveClasses").stream().filter(c -> c.get("title").getAsString().equals("Algebra doubts")).findFirst().get();
        // The channel name is "live-" followed by the saved class id; for example, id 42 gives
        // "live-42".
        assertEquals("live-" + saved.get("id").getAsString(), room.getStringExtra("EXTRA_CHANNEL_NAME"));
        assertEquals(2, saved.get("expectedStudents").getAsInt());
        assertTrue(screen.isFinishing());

        // the room joins the channel through the engine stand-in; ending it ends the class on the server
        GoLiveActivity live = Backend.open(GoLiveActivity.class, room);
        // Waiting until getJoined is true makes the end click act on a room that has already
        // joined its channel.
        Backend.await(() -> live.getJoined());
        live.findViewById(R.id.btn_end_live).performClick();
        Backend.await(live::isFinishing);
        // Ending the room sets the class status to ENDED on the server.
        assertEquals("ENDED", server.get("liveClasses", saved.get("id").getAsString()).get("status").getAsString());
    }

    /** Farhan, the Physics batch's co-owner, goes live: the room carries his own name. */
    @Test
    public void theRoomCarriesTheNameOfTheTutorWhoStartedIt() throws Exception {
        // Logs in as a different tutor with one hour of credit and opens batch "6701". The
        // EXTRA_NAME of the room must come from the logged-in user, not from the batch owner.
        Backend.loginAs("9876506611");
        recharge(1);
        AgoraLiveClassesActivity screen = Backend.open(AgoraLiveClassesActivity.class,
                AgoraLiveClassesActivity.IntentFactory.buildEditIntent(RuntimeEnvironment.getApplication(), "1", "6701", true));
        fill(screen, "Optics doubts", "2");
        screen.findViewById(R.id.goLive).performClick();
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("Farhan Ali", shadowOf(screen).getNextStartedActivity().getStringExtra("EXTRA_NAME"));
    }

    @Test
    public void openViduClassStartsTheLiveSession() throws Exception {
        // With agora false the click posts to the openvidu sessions endpoint and starts
        // LiveSessionActivity in place of GoLiveActivity.
        recharge(2);
        AgoraLiveClassesActivity screen = newClass(false);
        fill(screen, "Geometry live", "3");
        screen.findViewById(R.id.goLive).performClick();
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent session = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveSessionActivity.class.getName(), session.getComponent().getClassName());
        assertTrue(Backend.requests.contains("POST /v1/live/openvidu/sessions -> 200"));
    }

    @Test
    public void moreStudentsThanTheBatchHasIsRefused() throws Exception {
        // Asking for 40 students when the batch has 3 is refused. The size of the request log is
        // noted before the click, so only requests sent after it are checked for a POST.
        AgoraLiveClassesActivity screen = newClass(true);
        Backend.settle(300);
        fill(screen, "Algebra doubts", "40");
        int before = Backend.requests.size();
        screen.findViewById(R.id.goLive).performClick();
        // The click shows the alert at once, so it is read without waiting.
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.students_greater),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        Backend.settle(100);
        assertTrue(Backend.requests.subList(before, Backend.requests.size()).stream().noneMatch(l -> l.startsWith("POST")));
    }

    @Test
    public void classScheduledForLaterIsSavedWithoutHoursAndAPastTimeIsRefused() throws Exception {
        AgoraLiveClassesActivity screen = newClass(true);
        Backend.settle(300);
        fill(screen, "Revision plan", "3");
        // Toggling the schedule switch relabels the button to schedule. Saving with the time left
        // at its default is refused as not after the current time.
        screen.findViewById(R.id.switchToggleSchedule).performClick();
        assertEquals(screen.getString(R.string.schedule), ((TextView) screen.findViewById(R.id.goLive)).getText().toString());
        Thread.sleep(5);
        screen.findViewById(R.id.goLive).performClick();
        Backend.settle(100);
        assertEquals(screen.getString(R.string.class_time_should_be_after_current_time), lastSnackbarText(screen));

        // The time selector shows the date picker first, and confirming it brings up the time
        // picker, which is found by its tag. Choosing 15 January of next year at 10:30 keeps the
        // time in the future on whatever day the test runs.
        screen.findViewById(R.id.llTimeSelector).performClick();
        Backend.settle(100);
        DialogFragment date = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(DatePickerFragment.TAG);
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((DatePickerDialog) date.getDialog()).updateDate(nextYear, 0, 15);
        ((DatePickerDialog) date.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(100);
        DialogFragment time = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(TimePickerFragment.TAG);
        ((TimePickerDialog) time.getDialog()).updateTime(10, 30);
        ((TimePickerDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(100);

        // A scheduled class needs no hours. The save succeeds with zero credit, finishes with the
        // scheduled toast, and stores scheduleTime in epoch millis with isSchedule set to 1.
        screen.findViewById(R.id.goLive).performClick();
        Backend.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.live_class_is_scheduled), ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.list("liveClasses").stream().filter(c -> c.get("title").getAsString().equals("Revision plan")).findFirst().get();
        Calendar when = Calendar.getInstance();
        // Reading scheduleTime back through the default time zone must give next year and hour 10,
        // as picked.
        when.setTimeInMillis(saved.get("scheduleTime").getAsLong());
        assertEquals(nextYear, when.get(Calendar.YEAR));
        assertEquals(10, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, saved.get("isSchedule").getAsInt());
    }

    @Test
    public void multiCourseScheduleIsMovedAfterConfirmingTheReschedule() throws Exception {
        // Type "2" with id "14503" opens an existing multi-course schedule. Its fields are filled
        // from the server, so the test waits for the title before checking the update_schedule
        // label and the 20 students.
        AgoraLiveClassesActivity screen = Backend.open(AgoraLiveClassesActivity.class,
                AgoraLiveClassesActivity.IntentFactory.buildEditIntent(RuntimeEnvironment.getApplication(), "2", "14503", true));
        Backend.await(() -> "Weekly doubt session".equals(((EditText) screen.findViewById(R.id.et_title)).getText().toString()));
        assertEquals(screen.getString(R.string.update_schedule), ((TextView) screen.findViewById(R.id.goLive)).getText().toString());
        assertEquals(screen.getString(R.string.go_live_with_n_students, "20"), ((TextView) screen.findViewById(R.id.tv_no_of_student)).getText().toString());

        // Picks 1 June of next year at 18:00. Saving then raises a confirmation dialog, and only
        // its positive button sends the update.
        screen.findViewById(R.id.ll_update_schedule).performClick();
        Backend.settle(100);
        DialogFragment date = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(DatePickerFragment.TAG);
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((DatePickerDialog) date.getDialog()).updateDate(nextYear, 5, 1);
        ((DatePickerDialog) date.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(100);
        DialogFragment time = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(TimePickerFragment.TAG);
        ((TimePickerDialog) time.getDialog()).updateTime(18, 0);
        ((TimePickerDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(100);

        screen.findViewById(R.id.goLive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_positive).performClick();
        Backend.await(screen::isFinishing);
        Calendar when = Calendar.getInstance();
        // The stored scheduleTime of 14503 must now fall in next year at hour 18.
        when.setTimeInMillis(server.get("liveClasses", "14503").get("scheduleTime").getAsLong());
        assertEquals(nextYear, when.get(Calendar.YEAR));
        assertEquals(18, when.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void coursesPickedAgainReplaceTheSelectionAndAreSavedWithTheSmsChoice() throws Exception {
        // Class 14504 has two courses. The add-more click starts CourseListLiveActivity for a
        // result with request code 101 and passes the current selection under PARAM_COURSE_LIST.
        AgoraLiveClassesActivity screen = Backend.open(AgoraLiveClassesActivity.class,
                AgoraLiveClassesActivity.IntentFactory.buildEditIntent(RuntimeEnvironment.getApplication(), "2", "14504", true));
        Backend.await(() -> "Exam strategy".equals(((EditText) screen.findViewById(R.id.et_title)).getText().toString()));
        screen.findViewById(R.id.ll_add_more_course).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(101, picker.requestCode);
        assertEquals(co.valmera.app.ui.common.liveClasses.courseList.CourseListLiveActivity.class.getName(), picker.intent.getComponent().getClassName());
        java.util.ArrayList<co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel> had = picker.intent.getParcelableArrayListExtra("PARAM_COURSE_LIST");
        assertEquals(2, had.size());
        // the picker returns only the second course
        java.util.ArrayList<co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel> picked = new java.util.ArrayList<>();
        picked.add(had.get(1));
        // Returning only the second course replaces the selection instead of adding to it. The
        // label then shows just that course, and the saved courseIds holds the single id 14402.
        shadowOf(screen).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARAM_COURSE_LIST", picked));
        assertEquals("Geometry revision", ((TextView) screen.findViewById(R.id.tv_selected_course)).getText().toString());

        // The drop-down click reveals the SMS checkbox. Reading its state before the toggle makes
        // the expected sendSms value, 1 when it ends checked and 0 otherwise, independent of its
        // default.
        screen.findViewById(R.id.ll_drop_down).performClick();
        android.widget.CheckBox sms = screen.findViewById(R.id.cb_send_sms);
        boolean smsBefore = sms.isChecked();
        sms.performClick();
        screen.findViewById(R.id.goLive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_positive).performClick();
        Backend.await(screen::isFinishing);
        JsonObject saved = server.get("liveClasses", "14504");
        assertEquals(1, saved.get("courseIds").getAsJsonArray().size());
        assertEquals(14402, saved.get("courseIds").getAsJsonArray().get(0).getAsInt());
        assertEquals(smsBefore ? 0 : 1, saved.get("sendSms").getAsInt());
    }

    @Test
    public void multiCourseScheduleIsCancelled() throws Exception {
        // Class 14502 lists its two courses joined by ", ". Confirming the delete removes the
        // record from the server and finishes with the deleted toast.
        AgoraLiveClassesActivity screen = Backend.open(AgoraLiveClassesActivity.class,
                AgoraLiveClassesActivity.IntentFactory.buildEditIntent(RuntimeEnvironment.getApplication(), "2", "14502", true));
        Backend.await(() -> "Mock test review".equals(((EditText) screen.findViewById(R.id.et_title)).getText().toString()));
        assertEquals("Algebra crash course, Geometry revision", ((TextView) screen.findViewById(R.id.tv_selected_course)).getText().toString());
        screen.findViewById(R.id.ll_delete_course_live).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_positive).performClick();
        Backend.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.live_class_is_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(server.list("liveClasses").stream().noneMatch(c -> c.get("id").getAsString().equals("14502")));
    }

    @Test
    public void editingOneClassLoadsItsAllowanceAndSavesTheChangeAfterTheRescheduleConfirmation() throws Exception {
        // OverviewFragment "edit": the live card's session id, Agora
        AgoraLiveClassesActivity screen = Backend.open(AgoraLiveClassesActivity.class,
                AgoraLiveClassesActivity.IntentFactory.buildSessionIntent(RuntimeEnvironment.getApplication(), "14901", true));
        // Opened by session id alone, the form loads the class from the server and still fetches
        // live data. Zero hours does not stop an existing class from being saved once the
        // reschedule is confirmed.
        Backend.await(() -> Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/live/data")));
        Backend.settle(200);
        assertEquals("Trigonometry practice", ((EditText) screen.findViewById(R.id.et_title)).getText().toString());
        assertEquals("0 hrs", ((TextView) screen.findViewById(R.id.timeLeft)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_title)).setText("Trigonometry revision");
        screen.findViewById(R.id.goLive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_positive).performClick();
        Backend.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.live_class_is_scheduled), ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.get("liveClasses", "14901");
        assertEquals("Trigonometry revision", saved.get("title").getAsString());
        // expectedStudents keeps its loaded value of 2, since only the title changed.
        assertEquals(2, saved.get("expectedStudents").getAsInt());
    }

    /**
     * Looks up the Material snackbar text in the window's decor view. It returns null when no
     * snackbar is shown, which then fails any assertEquals against a message.
     */
    private static String lastSnackbarText(AgoraLiveClassesActivity screen) {
        TextView text = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
