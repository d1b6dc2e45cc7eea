package co.valmera.app.ui.tutor.createbatch.batchupdate;

import static org.junit.Assert.assertEquals;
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

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** The owner edits PHY12B's details, opened with the batch as the batch screens pass it (param_batch_details). */
@RunWith(RobolectricTestRunner.class)
public class UpdateBatchActivityTest {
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

    private static UpdateBatchActivity open() throws Exception {
        BatchList batch = Backend.dataManager().getBatchDetails(Backend.dataManager().getAccessToken(), "PHY12B").blockingFirst().getData();
        UpdateBatchActivity screen = Backend.open(UpdateBatchActivity.class, new Intent().putExtra("param_batch_details", batch));
        Backend.await(() -> ((EditText) screen.findViewById(R.id.et_batch_name)).getText().toString().equals(batch.getName()));
        return screen;
    }

    @Test
    public void savesTheNewNameAndReturnsTheBatch() throws Exception {
        UpdateBatchActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_batch_name)).setText("Class 12 Physics (Evening)");
        Backend.settle(300);
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.await(screen::isFinishing);
        assertEquals("Class 12 Physics (Evening)", server.get("batches", "6701").get("batchName").getAsString());
        assertEquals(12311, shadowOf(screen).getResultCode());
        BatchList returned = shadowOf(screen).getResultIntent().getParcelableExtra("param_batch_details");
        assertEquals("Class 12 Physics (Evening)", returned.getName());
    }

    @Test
    public void anEmptyNameAsksForOne() throws Exception {
        UpdateBatchActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_batch_name)).setText("");
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.settle(100);
        assertEquals(screen.getString(R.string.enter_batch_name), ShadowToast.getTextOfLatestToast());
    }
}
