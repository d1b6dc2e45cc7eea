/*
 * Covers the join requests of PHY12B, opened with the extras the Students tab passes. It starts
 * its own server for the class and stops it afterwards, instead of extending ServedTest. A deep
 * copy of batch 6701 is taken once, and before each test the requested and current student ids are
 * restored from it, so every test finds both requests pending. The tests accept all requests,
 * check that a false premium gate sends nothing, and decline one request and see the list drop it.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** The join requests of PHY12B, opened as the Students tab does (its extras). */
@RunWith(RobolectricTestRunner.class)
public class RequestedStudentsActivityTest {
    private static StubServer server;
    private static com.google.gson.JsonObject seeded;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
        // The deep copy keeps the saved seed apart from the record that the tests go on to change.
        seeded = server.get("batches", "6701").deepCopy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void login() throws Exception {
        // each test answers the seed's join requests afresh
        com.google.gson.JsonObject members = new com.google.gson.JsonObject();
        members.add("requestedStudentIds", seeded.get("requestedStudentIds"));
        members.add("studentIds", seeded.get("studentIds"));
        // Only the two member lists are written back, leaving the rest of the record as it is.
        server.update("batches", "6701", members);
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * The premium flag is the only extra that varies between tests. The wait for both names means
     * the two seeded requests are on screen before any tap.
     */
    private static RequestedStudentsActivity open(boolean premium) throws Exception {
        RequestedStudentsActivity screen = Backend.open(RequestedStudentsActivity.class, new Intent()
                .putExtra("PARAM_BATCH_CODE", "PHY12B").putExtra("PARAM_BATCH_ID", 6701).putExtra("PARAM_BATCH_OWNER_ID", 3001)
                .putExtra("PARAM_IS_BATCH_PREMIUM", premium));
        Backend.await(() -> Shown.text(screen, "Isha Kapoor") && Shown.text(screen, "Vikram Rao"));
        return screen;
    }

    /**
     * Accept-all asks for confirmation, so the helper presses the positive button of the last
     * ConfirmDialog shown.
     */
    private static void acceptAll(RequestedStudentsActivity screen) {
        screen.findViewById(R.id.tv_accept_all).performClick();
        Dialog confirm = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).reduce((a, b) -> b).get();
        confirm.findViewById(R.id.b_dialog_positive).performClick();
    }

    @Test
    public void acceptsAllRequestsIntoTheBatch() throws Exception {
        RequestedStudentsActivity screen = open(true);
        // Requests are counted first, so only the ones this test sends are searched.
        int before = Backend.requests.size();
        acceptAll(screen);
        Backend.await(() -> Backend.requests.subList(before, Backend.requests.size()).contains("POST /v1/tutor/batches/PHY12B/join-requests -> 200"));
        assertEquals(0, server.get("batches", "6701").getAsJsonArray("requestedStudentIds").size());
        // Accepting everything empties requestedStudentIds and moves 6604 into studentIds.
        assertTrue(server.get("batches", "6701").getAsJsonArray("studentIds").toString().contains("6604"));
    }

    @Test
    public void withoutTheBatchGateNothingIsSent() throws Exception {
        RequestedStudentsActivity screen = open(false);
        int before = Backend.requests.size();
        acceptAll(screen);
        // With no event to wait for, the test waits a fixed 200 ms before checking that no
        // join-requests call was made.
        Backend.settle(200);
        assertTrue(Backend.requests.subList(before, Backend.requests.size()).stream().noneMatch(l -> l.contains("join-requests")));
    }

    @Test
    public void declinesOneRequestAndTheListDropsIt() throws Exception {
        RequestedStudentsActivity screen = open(true);
        androidx.recyclerview.widget.RecyclerView rows = BatchStudentFragmentTest.list(screen.findViewById(android.R.id.content));
        int before = Backend.requests.size();
        // Each row is scanned, and the decline button is tapped only in the row that shows Isha
        // Kapoor.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Shown.text(rows.getChildAt(i), "Isha Kapoor")) Shown.click(rows.getChildAt(i).findViewById(R.id.tv_decline_request));
        }
        Backend.await(() -> Backend.requests.subList(before, Backend.requests.size()).contains("POST /v1/tutor/batches/PHY12B/join-requests -> 200"));
        // The list must drop Isha while still showing Vikram.
        Backend.await(() -> !Shown.text(screen, "Isha Kapoor") && Shown.text(screen, "Vikram Rao"));
        // A decline removes 6603 from the requests without adding it to the batch's students.
        assertFalse(server.get("batches", "6701").getAsJsonArray("requestedStudentIds").toString().contains("6603"));
        assertFalse(server.get("batches", "6701").getAsJsonArray("studentIds").toString().contains("6603"));
    }
}
