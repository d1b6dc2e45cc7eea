/*
 * Opens the stats screen the way a push does. A push JSON carrying a deeplink is handed to the
 * landing screen, and the activity that screen starts is opened in turn. The first test then
 * checks the server's values, the rank, the retry button and the solution launch. The second test
 * opens the screen directly with the attempt count left out.
 */
package co.valmera.app.ui.common.videostore.teststats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A student's report of a store-course test as a push's link opens it: both attempts from the server, the rank gained between them,
 * attempts left, and the solution; opened without the attempt count it shows the code's error and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTestStatsActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
    }

    @Test
    public void showsBothAttemptsAndOpensTheSolution() throws InterruptedException {
        // Pins the secure device id to a fixed value so the run does not depend on the emulated
        // device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        JsonObject push = new JsonObject();
        push.addProperty("type", "NEW_PUSH");
        push.addProperty("openLinkExternally", -1);
        // paramOne to paramThree carry the same course, batch-test and content ids that the second
        // test passes as extras; paramFour is the attempt count, 2, which the second test leaves
        // out.
        push.addProperty("deeplink", "{\"screen\":\"SCREEN_STORE_TEST_STATS\",\"paramOne\":\"13001\",\"paramTwo\":\"13581\",\"paramThree\":\"13501\",\"paramFour\":\"2\"}");
        NotificationLandingActivity landing = Backend.open(NotificationLandingActivity.class, new Intent().putExtra("param_json_object", push.toString()));
        // The landing screen's launch is only recorded, so its intent is taken from the shadow and
        // opened here.
        StoreTestStatsActivity screen = Backend.open(StoreTestStatsActivity.class, shadowOf(landing).getNextStartedActivity());
        // Waits for one attempt's score; by then the other score and the passed status must
        // already be shown.
        Backend.await(() -> Shown.text(screen, "78.00"));
        assertTrue(Shown.text(screen, "42.00"));
        assertTrue(Shown.text(screen, "Passed"));
        // The rank is read as text from its own view, so a reformatted or missing value fails
        // here.
        assertEquals("7", ((TextView) screen.findViewById(R.id.tv_obtained_rank_projected)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_oc_attempt).getVisibility());

        Shown.click(screen.findViewById(R.id.btn_view_sol));
        // The launched intent carries the solution address in PARAM_CMS_URL, and that address ends
        // with the batch-test id from the deeplink.
        assertEquals("https://example.com/solutions/13581", shadowOf(screen).getNextStartedActivity().getStringExtra("PARAM_CMS_URL"));
    }

    @Test
    public void withoutTheAttemptCountShowsTheErrorAndCloses() throws InterruptedException {
        // With no attempt-count extra, the toast and the finish happen while the screen opens, so
        // the checks need no wait.
        StoreTestStatsActivity screen = Backend.open(StoreTestStatsActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoreTestStatsActivity.class)
                .putExtra("PARAM_COURSE_ID", 13001).putExtra("PARAM_BATCH_TEST_ID", "13581").putExtra("PARAM_CONTENT_ID", 13501));
        assertEquals(screen.getString(R.string.error_loading_try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
