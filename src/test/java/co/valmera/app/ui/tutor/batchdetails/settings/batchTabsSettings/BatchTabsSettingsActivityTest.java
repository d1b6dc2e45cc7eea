/*
 * Opens the tab-order settings for PHY12B with the same extras the batch settings send, as the
 * tutor, against the served backend. One test moves a tab, saves through the option_1 menu item,
 * and checks the PUT, the stored order and the toast. The other checks that the screen closes when
 * the batch code is missing.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The owner reorders PHY12B's tabs, opened as the batch settings do (PARAM_BATCH_CODE, PARAM_BATCH_TYPE). */
@RunWith(RobolectricTestRunner.class)
public class BatchTabsSettingsActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void movesATabAndSavesTheNewOrder() throws Exception {
        BatchTabsSettingsActivity screen = Backend.open(BatchTabsSettingsActivity.class,
                new Intent().putExtra("PARAM_BATCH_CODE", "PHY12B").putExtra("PARAM_BATCH_TYPE", "OFFLINE"));
        RecyclerView list = screen.findViewById(R.id.rv_tabs_order);
        // The list loads asynchronously, so the test waits until the adapter holds all three tabs.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        TabsOrderAdapter adapter = (TabsOrderAdapter) list.getAdapter();
        assertEquals("OVERVIEW", adapter.getItems().get(0).getLabel());
        // Moving index 0 to 2 in a three-item list sends OVERVIEW to the end.
        adapter.moveItem(0, 2);
        // The menu item is fed straight to onOptionsItemSelected because no menu is inflated in
        // the test.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        Backend.await(screen::isFinishing);
        assertTrue(Backend.requests.contains("PUT /v1/batches/PHY12B/tabs -> 200"));
        // After the move, batchTabs record 6731 is expected to hold order 3.
        assertEquals(3, server.get("batchTabs", "6731").get("order").getAsInt());
        assertEquals(screen.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutABatchCodeItCloses() throws Exception {
        // An intent with no PARAM_BATCH_CODE makes the screen finish as soon as it opens.
        assertTrue(Backend.open(BatchTabsSettingsActivity.class, new Intent()).isFinishing());
    }
}
