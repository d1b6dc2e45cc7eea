package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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

/** The picker in approve mode (EXTRA_HOMEWORK_ID, EXTRA_IS_APPROVE, EXTRA_TOTAL_STUDENTS_COUNT): nothing picked is refused, the picked one approved. */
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
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Backend.settle(200);
        assertTrue(Shown.text(list, "Priya Sharma") && Shown.text(list, "Rohan Das"));

        screen.findViewById(R.id.btnDone).performClick();
        assertEquals(screen.getString(R.string.please_select_student), ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).performClick();
        screen.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("approved", server.get("homeworkSubmissions", "8102").get("status").getAsString());
        assertEquals("submitted", server.get("homeworkSubmissions", "8101").get("status").getAsString());
    }
}
