/*
 * Checks the tutor's homework detail screen against the shared stub server. The screen loads the
 * submissions for the homework id in its launch extras, shows their count and names, and hands
 * approval to the student picker; it then finishes on the picker's result. One test walks a
 * homework with two submissions through approve-all, and the other passes an id with no
 * submissions and expects a zero count and a disabled approve button.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** Meera opens an assignment from the Assignments tab (PARAM_BATCH_CODE, PARAM_HOMEWORK_ID, PARAM_BATCH_ID) and approves all in the student picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkDetailActivityTest {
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
    public void listsTheSubmissionsAndApprovesThemAll() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        HomeworkDetailActivity screen = Backend.open(HomeworkDetailActivity.class, new Intent()
                .putExtra("PARAM_BATCH_CODE", "MATH10A").putExtra("PARAM_HOMEWORK_ID", 8001).putExtra("PARAM_BATCH_ID", 5001));
        TextView count = screen.findViewById(R.id.tv_submitted_count);
        // The label is compared with the string formatted for 2, so the wait ends only once both
        // submissions have loaded.
        Backend.await(() -> screen.getString(R.string.homework_students_submitted, 2).contentEquals(count.getText()));
        ListView list = screen.findViewById(R.id.lv_students);
        assertEquals("Priya Sharma", list.getAdapter().getItem(0));
        assertEquals("Rohan Das", list.getAdapter().getItem(1));

        // approved in the picker's approve mode: all selected, no SMS
        screen.findViewById(R.id.btn_approve_all).performClick();
        Intent approve = shadowOf(screen).getNextStartedActivity();
        SelectHomeworkStudentActivity picker = Backend.open(SelectHomeworkStudentActivity.class, approve);
        Backend.await(() -> ((RecyclerView) picker.findViewById(R.id.rv_select_students)).getAdapter().getItemCount() == 2);
        // Select-all picks both rows, and the apply button then confirms with the SMS box left as
        // it is.
        picker.findViewById(R.id.tvSelectUnselectAll).performClick();
        picker.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        Backend.await(picker::isFinishing);
        // The picker's result is passed back by hand; on it the detail screen finishes and shows
        // the approved toast.
        shadowOf(screen).receiveResult(approve, shadowOf(picker).getResultCode(), null);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.homework_approved), ShadowToast.getTextOfLatestToast());
        // Both submission records, 8101 and 8102, must now be approved on the server.
        assertEquals("approved", server.get("homeworkSubmissions", "8101").get("status").getAsString());
        assertEquals("approved", server.get("homeworkSubmissions", "8102").get("status").getAsString());
    }

    @Test
    public void anUnknownHomeworkHasNothingToApprove() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // Only a homework id is given, with no batch extras, and no submissions exist for it.
        HomeworkDetailActivity screen = Backend.open(HomeworkDetailActivity.class, new Intent().putExtra("PARAM_HOMEWORK_ID", 8999));
        TextView count = screen.findViewById(R.id.tv_submitted_count);
        Backend.await(() -> screen.getString(R.string.homework_students_submitted, 0).contentEquals(count.getText()));
        // With zero submissions the approve button stays disabled.
        assertTrue(!screen.findViewById(R.id.btn_approve_all).isEnabled());
    }
}
