/*
 * Feeds push messages straight into the messaging service and checks the results in Robolectric's
 * notification manager and in the app's event stream. The @Before puts the shared data manager
 * into a logged-in tutor state before the service is created, so pushes are handled as for a
 * signed-in user. Each message is built from a Bundle of string pairs.
 */
package co.valmera.app.cloudmessaging.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppConstants;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;

/** Pushes handed to the messaging service: a notification that opens the landing screen, and a session-expired push. */
@RunWith(RobolectricTestRunner.class)
public class FcmMessagingServiceTest {
    private FcmMessagingService service;
    private DataManager dataManager;

    @Before
    public void loggedIn() {
        dataManager = ((ValmeraApplication) RuntimeEnvironment.getApplication()).userRepository;
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN);
        dataManager.setUserType(AppConstants.UserRole.TUTOR.getValue());
        service = Robolectric.setupService(FcmMessagingService.class);
    }

    /**
     * Arguments alternate key and value. An odd count would read past the end of the array and
     * throw.
     */
    private static RemoteMessage push(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) bundle.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void aPushShowsANotificationThatOpensTheLandingScreen() {
        service.onMessageReceived(push("type", "ANNOUNCEMENT", "title", "Class moved", "message", "Physics starts at 5"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Class moved", notification.extras.getString(Notification.EXTRA_TITLE));
        // The content intent's saved intent shows where a tap leads: to the landing activity, with
        // the push data serialized as JSON in param_json_object.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationLandingActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getStringExtra("param_json_object").contains("Class moved"));
    }

    @Test
    public void anUnauthenticatedPushShowsNothingAndEndsTheSession() {
        final Object[] seen = new Object[1];
        ((ValmeraApplication) RuntimeEnvironment.getApplication()).getEventTracker().toObservable().subscribe(e -> seen[0] = e);
        service.onMessageReceived(push("type", "ANNOUNCEMENT", "authenticated", "0"));
        // Idling the main looper first lets any work queued there run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        // With authenticated set to 0, no notification is shown and a SessionExpiredEvent is
        // emitted, matched here by its simple class name.
        assertEquals("SessionExpiredEvent", seen[0].getClass().getSimpleName());
    }
}
