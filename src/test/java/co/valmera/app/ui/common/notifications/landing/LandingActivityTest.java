/*
 * Opens the landing-screen picker as the tutor and follows one choice through to the returned
 * result intent. The screen list comes from the server, so the test waits for four rows before
 * touching any of them.
 */
package co.valmera.app.ui.common.notifications.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The landing-screen picker of a new notification: the server's screens show, picking batch
 * details takes its first batch as the parameter, and Done returns the choice with the server's
 * count of sent notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void picksBatchDetailsWithItsBatch() throws InterruptedException {
        LandingActivity screen = Backend.open(LandingActivity.class, new Intent());
        ViewGroup groups = screen.findViewById(R.id.llLandingScreenGroups);
        Backend.await(() -> groups.getChildCount() == 4);
        assertEquals("Batch details", ((TextView) groups.getChildAt(1).findViewById(R.id.tvLandingScreen)).getText().toString());

        // Tapping the row container, not the radio button itself, must check that row's radio
        // button.
        groups.getChildAt(1).findViewById(R.id.rlScreenName).performClick();
        assertTrue(((RadioButton) groups.getChildAt(1).findViewById(R.id.rbLandingScreen)).isChecked());
        screen.findViewById(R.id.btnDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The result carries the chosen LandingModel as a parcelable; for batch details its first
        // parameter is the first batch, which here is named Class 10 Mathematics.
        LandingModel picked = result.getParcelableExtra("param_landing_model");
        assertEquals("SCREEN_BATCH_DETAILS", picked.getValue());
        assertEquals("Class 10 Mathematics", picked.getParamOne().getName());
        // The count extra must equal the size of the server's notification list; the default of -1
        // makes a missing extra fail.
        assertEquals(server.list("v1/notifications").size(), result.getIntExtra("TOTAL_NOTIFICATION_COUNT", -1));
    }
}
