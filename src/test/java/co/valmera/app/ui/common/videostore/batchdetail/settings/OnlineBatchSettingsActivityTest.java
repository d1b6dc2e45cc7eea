/*
 * Checks the settings screen of the online batch STORE13 against the served backend. The tutor is
 * logged in before each test. The reorder entry must start a screen carrying the batch code.
 * Delete works through a ConfirmDialogFragment: cancel leaves the server record, confirm removes
 * it. The activity then finishes with result code 70, and the request log shows the DELETE with
 * its status.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** An online batch's settings: reorder opens the tabs screen for the batch; delete asks, then deletes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBatchSettingsActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Finds the confirm dialog by ConfirmDialogFragment.TAG and casts its dialog to AlertDialog to
     * reach its buttons. The fragment exists only after delete was tapped and the transaction ran,
     * which is why each call is preceded by a settle.
     */
    private static AlertDialog confirm(OnlineBatchSettingsActivity screen) {
        DialogFragment f = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        return (AlertDialog) f.getDialog();
    }

    @Test
    public void reordersTabsAndDeletesTheBatch() throws InterruptedException {
        OnlineBatchSettingsActivity screen = Backend.open(OnlineBatchSettingsActivity.class, Backend.fromDrawer(HomeActivity.class, "Online batch settings"));
        Shown.click(screen.findViewById(R.id.ll_reorder_tabs));
        // Reorder starts an activity that carries the batch code STORE13 under PARAM_BATCH_CODE.
        assertEquals("STORE13", shadowOf(screen).getNextStartedActivity().getStringExtra("PARAM_BATCH_CODE"));

        // Cancelling the confirmation sends nothing.
        Shown.click(screen.findViewById(R.id.ll_delete));
        Backend.settle(200);
        confirm(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The settle gives a request time to happen; the count of 1 then shows the cancel sent no
        // delete.
        Backend.settle(300);
        assertEquals(1, server.count("batches", Map.of("batchCode", "STORE13")));

        Shown.click(screen.findViewById(R.id.ll_delete));
        Backend.settle(200);
        confirm(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion completes asynchronously, so the test waits for the screen to finish before
        // reading the server.
        Backend.await(screen::isFinishing);
        assertEquals(0, server.count("batches", Map.of("batchCode", "STORE13")));
        // The finishing screen hands result code 70 back to whatever opened it.
        assertEquals(70, shadowOf(screen).getResultCode());
        // Log lines have the form "METHOD path -> status", so this one line checks both the path
        // and the 200 response.
        assertTrue(Backend.requests.contains("DELETE /v1/store/batches/STORE13 -> 200"));
    }
}
