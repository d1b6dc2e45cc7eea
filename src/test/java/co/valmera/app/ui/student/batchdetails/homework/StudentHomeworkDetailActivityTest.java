/*
 * Opens the student assignment detail screen with a homework id and a batch id against a
 * StubServer started once for the class and shared by its tests. The first test checks the title,
 * description, author line and attachment count. It then submits and waits for a submission record
 * on the server and for the confirmation dialog. The second leaves out the batch id and expects
 * the screen to close with a toast. The third clones the seeded assignment without a due date to
 * check that such an assignment still opens.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** Arjun opens an assignment of his batch as the Assignments tab does (PARAM_HOMEWORK_ID, PARAM_BATCH_ID) and submits. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeworkDetailActivityTest {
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
    public void showsTheAssignmentAndSubmitsAnAnswer() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        StudentHomeworkDetailActivity screen = Backend.open(StudentHomeworkDetailActivity.class,
                new Intent().putExtra("PARAM_HOMEWORK_ID", 8001).putExtra("PARAM_BATCH_ID", 5001));
        Backend.await(() -> Shown.text(screen, "Quadratic equations worksheet"));
        assertTrue(Shown.text(screen, "Solve questions 1 to 10"));
        assertTrue(Shown.text(screen, screen.getString(R.string.by_person, "Meera Iyer")));
        assertTrue(Shown.text(screen, screen.getString(R.string.attachments_counts, 2)));

        Shown.click(screen.findViewById(R.id.b_submit));
        // Waits on the server's stored submission rather than the UI, so the request-log and
        // dialog checks only run after the request was handled.
        Backend.await(() -> !server.query("homeworkSubmissions", java.util.Map.of("homeworkId", "8001", "studentId", "2001")).isEmpty());
        assertTrue(Backend.requests.contains("POST /v1/homeworks/8001/submissions -> 200"));
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && Shown.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.label_assignment_submitted)));
    }

    @Test
    public void withoutTheBatchItClosesWithTheError() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        StudentHomeworkDetailActivity screen = Backend.open(StudentHomeworkDetailActivity.class,
                new Intent().putExtra("PARAM_HOMEWORK_ID", 8001));
        // Without PARAM_BATCH_ID the screen is already finishing when open returns, with the
        // loading error as the latest toast.
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.error_loading_homework_try_again), ShadowToast.getTextOfLatestToast());
    }

    /** An assignment set without a due date opens in full: its topic and its status show. */
    @Test
    public void anAssignmentWithoutADueDateShowsItsStatus() throws Exception {
        // Copies the seeded record, dropping its id so create assigns a new one and dropping
        // submissionDate to leave it without a due date; the new topic tells this copy apart on
        // screen.
        com.google.gson.JsonObject open = server.get("homeworks", "8001");
        open.remove("id");
        open.remove("submissionDate");
        open.addProperty("topic", "Open-ended project");
        String id = server.create("homeworks", open).get("id").getAsString();
        Backend.loginAs(Backend.STUDENT);
        StudentHomeworkDetailActivity screen = Backend.open(StudentHomeworkDetailActivity.class,
                new Intent().putExtra("PARAM_HOMEWORK_ID", Integer.parseInt(id)).putExtra("PARAM_BATCH_ID", 5001));
        Backend.await(() -> Shown.text(screen, "Open-ended project"));
        // Pending is the status expected for an assignment this student has not submitted yet.
        assertTrue("the assignment's status is not shown", Shown.text(screen, "Pending"));
    }
}
