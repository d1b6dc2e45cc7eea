package co.valmera.app.ui.common.notifications.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import co.valmera.app.data.model.notifications.NotificationResponseModel;
import co.valmera.app.ui.common.attachment.AttachmentUploadService;
import co.valmera.app.data.model.notifications.RecipientModel;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity;
import co.valmera.app.ui.common.notifications.landing.LandingActivity;
import co.valmera.app.ui.common.notifications.landing.LandingModel;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/**
 * The tutor's notification composer (opened with a banner image, title and text as extras):
 * recipients and landing screen picked through their screens, then sent and stored on the server;
 * a scheduled one of the server's list is edited (the upload service the screen starts sends
 * it); sending with no recipient shows the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateNotificationsActivityTest {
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
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static CreateNotificationsActivity compose() throws InterruptedException {
        return Backend.open(CreateNotificationsActivity.class, new Intent()
                .putExtra("PARAM_NOTIFICATION_BANNER_IMAGE_URL", "https://cdn.example.com/banners/maths-test.png")
                .putExtra("PARAM_NOTIFICATION_TITLE_TEXT", "Maths test")
                .putExtra("PARAM_NOTIFICATION_DETAIL_TEXT", "The maths test is on Friday at 10."));
    }

    @Test
    public void sendsToThePickedCourse() throws InterruptedException {
        CreateNotificationsActivity screen = compose();
        assertEquals("Maths test", ((EditText) screen.findViewById(R.id.et_notification_title)).getText().toString());

        screen.findViewById(R.id.ll_select_recipients).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotificationRecipientsActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<RecipientModel> courses = new ArrayList<>();
        courses.add(new RecipientModel("NEET Biology Full Course", 13002));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("PARAM_SELECTED_COURSES_ARRAY", courses)
                .putParcelableArrayListExtra("PARAM_SELECTED_BATCHES_ARRAY", new ArrayList<RecipientModel>())
                .putExtra("PARAM_APP_DOWNLOADS_OBJECT", new RecipientModel()));

        screen.findViewById(R.id.llLandingContainer).performClick();
        Intent landing = shadowOf(screen).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        LandingModel home = new LandingModel();
        home.setName("Home");
        home.setValue("HOME");
        shadowOf(screen).receiveResult(landing, Activity.RESULT_OK, new Intent().putExtra("param_landing_model", home).putExtra("TOTAL_NOTIFICATION_COUNT", 2));
        assertEquals("Home", ((TextView) screen.findViewById(R.id.tvLanding)).getText().toString());

        int before = server.list("v1/notifications").size();
        screen.findViewById(R.id.b_done).performClick();
        Backend.await(() -> server.list("v1/notifications").size() == before + 1);
        JsonObject sent = server.list("v1/notifications").get(before);
        assertEquals("Maths test", sent.get("notificationType").getAsString());
        assertEquals("[13002]", sent.get("courseIdArr").toString());
        assertEquals("https://cdn.example.com/banners/maths-test.png", sent.get("imageUrl").getAsString());
        Backend.await(screen::isFinishing);
    }

    @Test
    public void editsAScheduledOne() throws Exception {
        NotificationResponseModel.NotificationData scheduled = new Gson().fromJson(server.get("v1/notifications", "12601"), NotificationResponseModel.NotificationData.class);
        CreateNotificationsActivity screen = Backend.open(CreateNotificationsActivity.class, new Intent().putExtra("PARAM_NOTIFICATION_DATA", scheduled));
        assertEquals("Home", ((TextView) screen.findViewById(R.id.tvLanding)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_notification_text)).setText("Chapters 1 to 4 now.");
        screen.findViewById(R.id.b_done).performClick();
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AttachmentUploadService.class.getName(), upload.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Robolectric.buildService(AttachmentUploadService.class, upload).create().startCommand(0, 1);
        Backend.await(() -> "Chapters 1 to 4 now.".equals(server.list("v1/notifications").stream()
                .filter(n -> n.get("id").getAsString().equals("12601") && n.has("notificationText")).map(n -> n.get("notificationText").getAsString()).findFirst().orElse(null)));
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/notifications/12601 ")));
    }

    @Test
    public void noRecipientIsRefused() throws InterruptedException {
        CreateNotificationsActivity screen = compose();
        int before = server.list("v1/notifications").size();
        screen.findViewById(R.id.b_done).performClick();
        Backend.settle(200);
        assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.select_atleast_one_recipient)));
        assertEquals(before, server.list("v1/notifications").size());
        assertFalse(screen.isFinishing());
    }
}
