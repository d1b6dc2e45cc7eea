/*
 * Simulates a notification tap by opening NotificationLandingActivity with the raw payload string
 * in param_json_object and checking where it goes. The landing activity finishes at once and
 * starts one screen. A tutor's typed push goes to the tutor home carrying the type and the
 * untouched payload. A NEW_PUSH with a URL opens the in-app web view, and a payload that is not
 * JSON falls back to the student's home. The tap is also reported as a notification_clicked
 * tracking event that keeps the push type.
 */
package co.valmera.app.ui.common.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** A push tap as FcmMessagingService's PendingIntent opens it: the click is reported, then the payload is routed. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLandingActivityTest extends ServedTest {
    @Before
    public void phone() {
        // A fixed ANDROID_ID is set before each test so any code reading the device id gets the
        // same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /**
     * The payload goes in as a plain string extra, not parsed JSON, so an unreadable payload
     * reaches the activity unchanged.
     */
    private Intent tap(String payload) throws InterruptedException {
        Intent push = new Intent();
        push.putExtra("param_json_object", payload);
        NotificationLandingActivity landing = Backend.open(NotificationLandingActivity.class, push);
        assertTrue(landing.isFinishing());
        return shadowOf(landing).getNextStartedActivity();
    }

    @Test
    public void tutorsPushGoesHomeWithItsTypeAndIsReported() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
        String payload = "{\"type\":\"SMS_REMINDER\",\"batchCode\":\"MATH10A\"}";

        Intent next = tap(payload);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SMS_REMINDER", next.getStringExtra("type"));
        // The payload is passed on as the very same string, batchCode included.
        assertEquals(payload, next.getStringExtra("param_json_object"));
        // The report is sent asynchronously, so the test waits for a notification_clicked event
        // and then checks the newest one.
        Backend.await(() -> !server.query("trackingEvents", Map.of("event", "notification_clicked")).isEmpty());
        List<JsonObject> clicks = server.query("trackingEvents", Map.of("event", "notification_clicked"));
        assertEquals("SMS_REMINDER", clicks.get(clicks.size() - 1).getAsJsonObject("payload").get("type").getAsString());
    }

    @Test
    public void newPushWithAUrlOpensTheWebView() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
        String url = server.baseUrl() + "pages/offer";

        // With openLinkExternally at 0 the URL opens in the web view, with sharing shown.
        Intent next = tap("{\"type\":\"NEW_PUSH\",\"openLinkExternally\":0,\"openUrl\":\"" + url + "\"}");

        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("PARAM_URL"));
        assertTrue(next.getBooleanExtra("PARAM_SHOW_SHARE", false));
    }

    @Test
    public void unreadablePayloadGoesToTheStudentsHome() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);

        // A payload that can't be parsed gives no type to route on, and the logged-in student
        // lands on their home.
        assertEquals(StudentHomeActivity.class.getName(), tap("not json").getComponent().getClassName());
    }
}
