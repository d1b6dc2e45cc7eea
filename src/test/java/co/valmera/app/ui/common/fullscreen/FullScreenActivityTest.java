/*
 * Exercises FullScreenActivity as it is reached from a push notification. open() builds a deep
 * link JSON, wraps it in the payload NotificationLandingActivity reads, and starts
 * FullScreenActivity with the exact intent the landing screen launched. The tests then tap the
 * image and check which activity, if any, was started. The @Before method sets a fixed device id
 * and logs in the student before every test.
 */
package co.valmera.app.ui.common.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** A promo image from a push's deep link: paramOne is the image, paramTwo "SCREEN,p1,p2" the link opened on tap. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest extends ServedTest {
    @Before
    public void student() throws InterruptedException {
        // A fixed ANDROID_ID in the secure settings gives every run the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Backend.loginAs(Backend.STUDENT);
    }

    /** The promo as a push opens it: the push's deep link names the full-screen image. */
    private static FullScreenActivity open(String paramTwo) throws InterruptedException {
        // paramTwo is pasted in raw, so it must not contain quotes or backslashes.
        String link = "{\"screen\":\"SCREEN_FULL_SCREEN\",\"paramOne\":\"https://img.example/promo.png\",\"paramTwo\":\"" + paramTwo + "\"}";
        NotificationLandingActivity push = Backend.open(NotificationLandingActivity.class, new Intent()
                .putExtra("param_json_object", "{\"type\":\"NEW_PUSH\",\"openLinkExternally\":-1,\"deeplink\":" + JSONObject.quote(link) + "}"));
        // Using the landing screen's own next intent means the extras are whatever it derived from
        // the deep link.
        return Backend.open(FullScreenActivity.class, shadowOf(push).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheThreePartLink() throws InterruptedException {
        // Three comma-separated parts: the screen, then the batch code and the tab, which arrive
        // as PARAM_BATCH_CODE and param_open_tab.
        FullScreenActivity screen = open("SCREEN_BATCH_DETAILS,MATH10A,TESTS");
        screen.findViewById(R.id.iv_fs_background).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(StudentBatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MATH10A", next.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals("TESTS", next.getStringExtra("param_open_tab"));
    }

    @Test
    public void twoPartLinkShowsTheImageButTapDoesNothing() throws InterruptedException {
        FullScreenActivity screen = open("SCREEN_BATCH_DETAILS,MATH10A");
        screen.findViewById(R.id.iv_fs_background).performClick();
        // With one part missing the tap starts no activity at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutALinkItClosesToLogin() throws InterruptedException {
        // An empty intent carries no link to show.
        FullScreenActivity screen = Backend.open(FullScreenActivity.class, new Intent());
        assertTrue(screen.isFinishing());
        assertEquals(LoginLandingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
