/*
 * Runs the background notice sender directly, without the UI, against its own stub server. Each
 * test builds the send bundle, starts the service and polls until it stops itself, then checks the
 * server's notices and the text of the last notification. The server starts once per class and its
 * base URL goes into a system property. Before each test a session is created on the server and
 * the repository is marked logged in with the same token, so the service's requests carry a
 * session the server knows.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;

/**
 * A tutor's announcement sent in the background: files are uploaded first and the notice is
 * posted with them; a file that cannot be read stops the send with the error notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SendNewNoticeServiceTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server take a free port; its base URL is published through the
        // valmera.server property before any test runs.
        server = new StubServer().start(0);
        System.setProperty("valmera.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // The same token goes into the server session and the repository, tying the service's
        // requests to user 3001 in org 1001.
        JsonObject session = new JsonObject();
        session.addProperty("token", "batches-token");
        session.addProperty("userId", 3001);
        session.addProperty("orgId", 1001);
        session.addProperty("userType", 1);
        server.create("sessions", session);
        DataManager dataManager = ((ValmeraApplication) RuntimeEnvironment.getApplication()).userRepository;
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN);
        dataManager.setAccessToken("batches-token");
    }

    private SendNewNoticeService send(Bundle params) throws InterruptedException {
        ServiceController<SendNewNoticeService> controller = Robolectric.buildService(SendNewNoticeService.class,
                new Intent().putExtra("param_bundle", params)).create().startCommand(0, 1);
        SendNewNoticeService service = controller.get();
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, then asserts the stop, so a
        // hung send fails the test instead of blocking it.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    private static Bundle notice(String message, String... paths) {
        Bundle params = new Bundle();
        // Every notice targets the same batch id and code with one email. The given paths become
        // the file list, which is empty for a text-only notice.
        params.putInt(SendNoticeTask.PARAM_BATCH_ID, 5001);
        params.putString(SendNoticeTask.PARAM_BATCH_CODE, "MATH10A");
        params.putString(SendNoticeTask.PARAM_MESSAGE, message);
        ArrayList<String> emails = new ArrayList<>();
        emails.add("arjun.mehta@example.com");
        params.putStringArrayList(SendNoticeTask.PARAM_EMAILS, emails);
        ArrayList<String> files = new ArrayList<>();
        for (String path : paths) {
            files.add(path);
        }
        params.putStringArrayList(SendNoticeTask.PARAM_FILE_PATHS, files);
        return params;
    }

    private static String lastNotificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Reads the big-text extra of the latest notification, the one left when the send ended.
        // String.valueOf turns a missing text into the string "null", so the assertion fails with
        // that text rather than an exception.
        return String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }

    @Test
    public void unreadableFileEndsWithTheErrorAndPostsNothing() throws IOException, InterruptedException {
        // A path that does not exist makes the upload step fail before anything is posted.
        send(notice("Holiday tomorrow", "/nonexistent/holiday.pdf"));

        // No notice with this text exists, and the notification shows the error text with the
        // message in quotes.
        assertEquals(0, server.query("v1/notices", java.util.Map.of("description", "Holiday tomorrow")).size());
        assertEquals("Uploading error - 'Holiday tomorrow'", lastNotificationText());
    }

    @Test
    public void aTextOnlyNoticeIsPostedWithoutUploads() throws Exception {
        send(notice("Practical exam on Friday."));
        // With no files the notice is posted directly. The success notification joins the uploaded
        // string, a dash and the quoted message.
        assertTrue(server.list("v1/notices").stream().anyMatch(n -> n.get("description").getAsString().equals("Practical exam on Friday.")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_uploaded) + " - 'Practical exam on Friday.'", lastNotificationText());
    }
}
