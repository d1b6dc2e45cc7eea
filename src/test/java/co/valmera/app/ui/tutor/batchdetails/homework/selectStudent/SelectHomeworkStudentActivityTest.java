/*
 * Exercises the student picker in both of its modes against the shared stub server. In approve
 * mode, opened with a homework id and the approve flag, it lists that homework's submissions and
 * approves the picked ones on the server. In pick mode it is started from the add-homework form
 * and lists the batch's students. It returns the picked ids in its result, and the form then sends
 * them with the new homework. The expected rows and ids are read from the server's own batch and
 * student records, so the checks follow whatever data the stub holds.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** The picker in approve mode (EXTRA_HOMEWORK_ID, EXTRA_IS_APPROVE, EXTRA_TOTAL_STUDENTS_COUNT): nothing picked is refused, the picked one approved;
 *  in pick mode (from the homework form, EXTRA_BATCH_CODE): the batch's students, the picked ones back to the form and sent on save. */
@RunWith(RobolectricTestRunner.class)
public class SelectHomeworkStudentActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void approveModeListsTheSubmissionsAndApprovesThePickedOne() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        SelectHomeworkStudentActivity screen = Backend.open(SelectHomeworkStudentActivity.class, new Intent()
                .putExtra("EXTRA_HOMEWORK_ID", 8001).putExtra("EXTRA_IS_APPROVE", true).putExtra("EXTRA_TOTAL_STUDENTS_COUNT", 3));
        RecyclerView list = screen.findViewById(R.id.rv_select_students);
        // The test waits for both the adapter and its count, then settles so that rows are laid
        // out before getChildAt is used.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Backend.settle(200);
        assertTrue(Shown.text(list, "Priya Sharma") && Shown.text(list, "Rohan Das"));

        screen.findViewById(R.id.btnDone).performClick();
        // Done with nothing picked is refused with a toast, and the screen stays open.
        assertEquals(screen.getString(R.string.please_select_student), ShadowToast.getTextOfLatestToast());

        // Row 1 is the second submission and the only one picked, so 8102 becomes approved while
        // 8101 stays submitted.
        list.getChildAt(1).performClick();
        screen.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("approved", server.get("homeworkSubmissions", "8102").get("status").getAsString());
        assertEquals("submitted", server.get("homeworkSubmissions", "8101").get("status").getAsString());
    }

    @Test
    public void pickModeListsTheBatchAndThePickedStudentsAreSentWithTheHomework() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // The batch's student ids are read from the server, so that the row count, the names and
        // the total passed to the form all come from the same data.
        JsonArray ids = server.query("batches", Map.of("batchCode", "MATH10A")).get(0).getAsJsonArray("studentIds");
        AddHomeworkActivity screen = Backend.open(AddHomeworkActivity.class, new Intent()
                .putExtra("PARAM_BATCH_ID", 5001).putExtra("PARAM_BATCH_CODE", "MATH10A").putExtra("PARAM_TOTAL_STU", ids.size()));
        HomeworkCreateUpdateFragment form = (HomeworkCreateUpdateFragment) screen.getSupportFragmentManager().getFragments().get(0);
        Shown.click(form.getView().findViewById(R.id.ll_students));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Clicking the students row only starts the picker; the test checks the target class and
        // then opens the picker itself.
        assertEquals(SelectHomeworkStudentActivity.class.getName(), pick.getComponent().getClassName());

        SelectHomeworkStudentActivity picker = Backend.open(SelectHomeworkStudentActivity.class, pick);
        RecyclerView list = picker.findViewById(R.id.rv_select_students);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == ids.size());
        Backend.settle(200);
        for (var id : ids) assertTrue(Shown.text(list, server.get("students", id.getAsString()).get("name").getAsString()));
        // The request log shows the students were fetched by batch code, which is how pick mode
        // fills the list.
        assertTrue(Backend.requests.contains("GET /v1/batches/MATH10A/students -> 200"));

        // all are picked at first (the form's default); the toolbar's select-all twice clears them, then Done is refused
        shadowOf(picker).clickMenuItem(R.id.option_1);
        shadowOf(picker).clickMenuItem(R.id.option_1);
        Shown.click(picker.findViewById(R.id.btnDone));
        assertEquals(picker.getString(R.string.please_select_student), ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).performClick();
        Shown.click(picker.findViewById(R.id.btnDone));
        // With one row picked, Done finishes at once instead of showing a toast.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        // The result holds a one-element list with the first id, since row 0 is the first student.
        assertEquals(List.of(ids.get(0).getAsInt()), picked.getIntegerArrayListExtra("EXTRA_SELECTED_ITEMS"));

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
        // Back in the form, the count label reads 1 followed by the students string.
        assertEquals("1 " + screen.getString(R.string.text_students), ((TextView) form.getView().findViewById(R.id.tv_selected)).getText().toString());
        ((EditText) form.getView().findViewById(R.id.et_topic)).setText("Probability drill");
        form.submissionCalendar.add(Calendar.DAY_OF_MONTH, 2);
        form.tv_submission_date_time.setText("in two days");
        Shown.click(form.getView().findViewById(R.id.b_done));
        Backend.await(screen::isFinishing);
        JsonObject saved = server.query("homeworks", Map.of("topic", "Probability drill")).get(0);
        // Because only a subset was picked, allSelected is saved as 0 and selectedStudents holds
        // just that one id.
        assertEquals(0, saved.get("allSelected").getAsInt());
        assertEquals(ids.get(0).getAsInt(), saved.getAsJsonArray("selectedStudents").get(0).getAsInt());
        assertEquals(1, saved.getAsJsonArray("selectedStudents").size());
    }
}
