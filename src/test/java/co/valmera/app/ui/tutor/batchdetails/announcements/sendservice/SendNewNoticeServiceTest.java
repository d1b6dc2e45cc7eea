package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** The composer hands a batch announcement to the service in "param_bundle"; it sends it in the background. */
@RunWith(RobolectricTestRunner.class)
public class SendNewNoticeServiceTest {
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

    private static void send(String message) {
        Bundle bundle = new Bundle();
        bundle.putInt(SendNoticeTask.PARAM_BATCH_ID, 6701);
        bundle.putString(SendNoticeTask.PARAM_BATCH_CODE, "PHY12B");
        bundle.putString(SendNoticeTask.PARAM_MESSAGE, message);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendNewNoticeService.class).putExtra("param_bundle", bundle);
        Robolectric.buildService(SendNewNoticeService.class, intent).create().startCommand(0, 1);
    }

    private static boolean notified(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            CharSequence big = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
            if (big != null && big.toString().equals(text)) return true;
        }
        return false;
    }

    @Test
    public void sendsTheAnnouncementAndTellsItWasSent() throws Exception {
        send("Practical exam on Friday.");
        Backend.await(() -> server.list("v1/notices").stream().anyMatch(n -> n.get("description").getAsString().equals("Practical exam on Friday.")));
        String done = RuntimeEnvironment.getApplication().getString(R.string.txt_uploaded) + " - 'Practical exam on Friday.'";
        Backend.await(() -> notified(done));
    }

    @Test
    public void anEmptyAnnouncementEndsInTheErrorNotification() throws Exception {
        send("");
        String error = RuntimeEnvironment.getApplication().getString(R.string.txt_uploading_error) + " - ''";
        Backend.await(() -> notified(error));
        assertTrue(Backend.requests.contains("POST /v1/notices -> 400"));
    }
}
