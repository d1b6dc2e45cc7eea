package co.valmera.app.ui.tutor.createbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** Meera creates a batch from the home screen's create button (TOTAL_BATCH_COUNT only); the info step. */
@RunWith(RobolectricTestRunner.class)
public class CreateBatchActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    private static CreateBatchActivity open() throws Exception {
        return Backend.open(CreateBatchActivity.class, new Intent().putExtra("TOTAL_BATCH_COUNT", 3));
    }

    @Test
    public void createsTheBatchAndOpensIt() throws Exception {
        CreateBatchActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_batch_name)).setText("Class 9 Biology");
        ((EditText) screen.findViewById(R.id.et_batch_code)).setText("BIO9X");
        Backend.await(() -> Backend.requests.contains("GET /v1/batch-codes/BIO9X -> 200"));
        Backend.settle(300);
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.await(() -> Backend.requests.contains("POST /v1/batches -> 200"));
        Backend.await(screen::isFinishing);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(BatchDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CLASS9", opened.getStringExtra("PARAM_BATCH_CODE"));
        assertTrue(server.list("batches").stream().anyMatch(b -> b.get("batchName").getAsString().equals("Class 9 Biology")));
        assertEquals(screen.getString(R.string.batch_created_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortNameShowsTheMinimum() throws Exception {
        CreateBatchActivity screen = open();
        int before = server.list("batches").size();
        ((EditText) screen.findViewById(R.id.et_batch_name)).setText("Bio");
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.settle(100);
        assertEquals(screen.getString(R.string.batch_name_min_5), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.list("batches").size());
    }
}
