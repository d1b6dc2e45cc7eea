/*
 * Tests how DeepLinkActivity routes a batch link by who is signed in. Each case sets up a session:
 * a tutor, a student, or none after stored data is cleared. It then passes a VIEW intent to follow
 * and checks the intent the activity started next. Because follow asserts that the link screen is
 * finishing, every case also requires the activity to close once it has routed. A tutor goes to
 * BatchDetailsActivity with the code and tab, a student to StudentBatchDetailsActivity, no session
 * to LoginLandingActivity. A link with no batch code starts nothing.
 */
package co.valmera.app.ui.common.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * A shared batch link (VIEW): segment 2 is the batch code, segment 3 the tab; the role picks the batch screen.
 * A link without a batch code opens nothing and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest extends ServedTest {
    /**
     * Path segments count from zero: "app" is 0, "batch" 1, "MATH10A" 2 and "tests" 3.
     */
    private static final Uri LINK = Uri.parse("https://stdy.valmera.co/app/batch/MATH10A/tests");

    @Before
    public void phone() {
        // Runs before each case and writes a fixed ANDROID_ID into secure settings, so any code
        // that reads the device id sees the same value every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /**
     * Returns Robolectric's next started intent, which is null when the activity started nothing.
     * linkWithoutABatchCodeCloses relies on that null.
     */
    private Intent follow(Uri link) throws InterruptedException {
        DeepLinkActivity screen = Backend.open(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link));
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void tutorOpensTheBatchOnTheLinkedTab() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
        Intent next = follow(LINK);
        assertEquals(BatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MATH10A", next.getStringExtra("PARAM_BATCH_CODE"));
        // The link carries "tests" in lower case but the extra holds "TESTS", so the routing
        // upper-cases the tab segment.
        assertEquals("TESTS", next.getStringExtra("param_open_tab"));
    }

    @Test
    public void studentOpensTheStudentBatchScreen() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
        // This link ends at the batch code with no tab segment, so only the code extra is checked.
        Intent next = follow(Uri.parse("https://stdy.valmera.co/app/batch/MATH10A"));
        assertEquals(StudentBatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MATH10A", next.getStringExtra("PARAM_BATCH_CODE"));
    }

    @Test
    public void loggedOutGoesToLogin() throws InterruptedException {
        // Clearing all stored data leaves no signed-in user, so the same tutor link leads to login
        // instead of a batch screen.
        Backend.dataManager().clearAll();
        assertEquals(LoginLandingActivity.class.getName(), follow(LINK).getComponent().getClassName());
    }

    @Test
    public void linkWithoutABatchCodeCloses() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
        // The path stops at segment 1, so segment 2 is missing; the null shows nothing was
        // started, while follow has already checked that the screen closes.
        assertNull(follow(Uri.parse("https://stdy.valmera.co/app/batch")));
    }
}
