/*
 * Robolectric tests for CreateNotificationsActivity, run through its real child screens.
 * Robolectric only records started activities, so the test opens each picker itself and returns
 * its result to the composer with receiveResult. Sending starts AttachmentUploadService; the test
 * builds and runs that service by hand, then waits on the served notification list. State spans
 * the screens: ServedTest's server store, Backend's request log and the system
 * NotificationManager, which is checked for the status notification.
 */
package co.valmera.app.ui.common.notifications.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.data.model.notifications.NotificationResponseModel;
import co.valmera.app.ui.common.attachment.AttachmentUploadService;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity;
import co.valmera.app.ui.common.notifications.landing.LandingActivity;
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivityTest;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The tutor's notification composer (the chats' add button opens it): two batches and the landing screen
 * picked through their screens, then sent in the background (with SMS: the Reports tab and the SMS screen count
 * them) and stored on the server, whose status notification opens its details;
 * a scheduled one of the server's list is edited (the upload service the screen starts sends
 * it); sending with no recipient shows the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateNotificationsActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly.
     * It finds the refusal message without knowing which view shows it, and stops at the first
     * match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The chats' add button's "New notification", its title and text typed. */
    private static CreateNotificationsActivity compose() throws InterruptedException {
        FragmentActivity chats = Backend.chatsOption("New notification");
        // chatsOption returns the chats screen after picking the option, and its next started
        // intent is the composer's.
        CreateNotificationsActivity screen = Backend.open(CreateNotificationsActivity.class, shadowOf(chats).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.et_notification_title)).setText("Maths test");
        ((EditText) screen.findViewById(R.id.et_notification_text)).setText("The maths test is on Friday at 10.");
        return screen;
    }

    @Test
    public void sentToTwoBatchesOpensItsDetails() throws Exception {
        CreateNotificationsActivity screen = compose();
        screen.findViewById(R.id.ll_select_recipients).performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivity();
        NotificationRecipientsActivity picker = Backend.open(NotificationRecipientsActivity.class, toPicker);
        RecyclerView batches = picker.findViewById(R.id.rv_batches);
        // Waits until at least two batch rows are laid out before the clicks, since the rows
        // arrive from the server.
        Backend.await(() -> Shown.laidOut(batches).getChildCount() >= 2);
        batches.getChildAt(0).performClick();
        batches.getChildAt(1).performClick();
        picker.findViewById(R.id.b_done).performClick();
        // Hands the picker's result back through the intent that started it, as the system would.
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        screen.findViewById(R.id.llLandingContainer).performClick();
        Intent toLanding = shadowOf(screen).getNextStartedActivity();
        LandingActivity landing = Backend.open(LandingActivity.class, toLanding);
        ViewGroup screens = landing.findViewById(R.id.llLandingScreenGroups);
        Backend.await(() -> screens.getChildCount() > 0);
        screens.getChildAt(0).findViewById(R.id.rlScreenName).performClick();
        landing.findViewById(R.id.btnDone).performClick();
        shadowOf(screen).receiveResult(toLanding, Activity.RESULT_OK, shadowOf(landing).getResultIntent());

        // with its SMS box ticked, 200 SMS units bought
        Backend.smsBought(server, 200);
        // Shown.click ticks the SMS box; the SMS counts checked later depend on it.
        Shown.click(screen.findViewById(R.id.cb_send_sms_homework_old));
        int before = server.list("v1/notifications").size();
        long sentAt = System.currentTimeMillis();
        screen.findViewById(R.id.b_done).performClick();
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs the upload the composer queued: create, then one start command (flags 0, start id
        // 1) that sends the notification.
        Robolectric.buildService(AttachmentUploadService.class, upload).create().startCommand(0, 1);
        Backend.await(() -> server.list("v1/notifications").size() == before + 1);
        assertEquals(2, server.list("v1/notifications").get(before).getAsJsonArray("batchIdArr").size());

        // the status notification of the sent one opens its details
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for a notification that has a content intent and opens the first one;
        // getSavedIntent gives the intent inside its PendingIntent.
        Backend.await(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n -> n.contentIntent != null));
        Notification status = shadowOf(manager).getAllNotifications().stream().filter(n -> n.contentIntent != null).findFirst().get();
        NotificationDetailActivity details = Backend.open(NotificationDetailActivity.class, shadowOf(status.contentIntent).getSavedIntent());
        assertEquals("Maths test", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("The maths test is on Friday at 10.", ((TextView) details.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("SENT", ((TextView) details.findViewById(R.id.tv_type_label)).getText().toString());
        // sent now: its details show the time it was sent
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat(details.getString(R.string.date_format_hour_minute_month_name), java.util.Locale.getDefault());
        String time = ((TextView) details.findViewById(R.id.tv_time_ago)).getText().toString();
        assertTrue(time, time.equals(shown.format(new java.util.Date(sentAt))) || time.equals(shown.format(new java.util.Date())));

        // one SMS unit of its text to each of the two batches' 5 students: sent and left on the Reports tab
        HomeActivity reports = HomeActivityTest.assertSms("5", "195 left");
        reports.findViewById(R.id.layout_sms).performClick();
        co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity sms = Backend.open(co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity.class,
                shadowOf(reports).getNextStartedActivity());
        // Awaited because the SMS screen loads its count after it opens.
        Backend.await(() -> "195".contentEquals(((TextView) sms.findViewById(R.id.tv_sms_left)).getText()));
    }

    @Test
    public void editsAScheduledOne() throws Exception {
        // Notification 12601 from the server store, passed as PARAM_NOTIFICATION_DATA, opens the
        // composer in edit mode with its fields filled.
        NotificationResponseModel.NotificationData scheduled = new Gson().fromJson(server.get("v1/notifications", "12601"), NotificationResponseModel.NotificationData.class);
        CreateNotificationsActivity screen = Backend.open(CreateNotificationsActivity.class, new Intent().putExtra("PARAM_NOTIFICATION_DATA", scheduled));
        assertEquals("Home", ((TextView) screen.findViewById(R.id.tvLanding)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_notification_text)).setText("Chapters 1 to 4 now.");
        screen.findViewById(R.id.b_done).performClick();
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Done starts the upload service and finishes the screen at once, before any upload has
        // run.
        assertEquals(AttachmentUploadService.class.getName(), upload.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Robolectric.buildService(AttachmentUploadService.class, upload).create().startCommand(0, 1);
        // orElse(null) keeps the await's check from throwing while the edited message is not yet
        // stored.
        Backend.await(() -> "Chapters 1 to 4 now.".equals(server.list("v1/notifications").stream()
                .filter(n -> n.get("id").getAsString().equals("12601")).map(n -> n.get("message").getAsString()).findFirst().orElse(null)));
        // The edit goes out as a PUT to this id, not as a new POST.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/notifications/12601 ")));
    }

    @Test
    public void noRecipientIsRefused() throws InterruptedException {
        CreateNotificationsActivity screen = compose();
        int before = server.list("v1/notifications").size();
        screen.findViewById(R.id.b_done).performClick();
        // settle lets the posted message show before the view tree is searched.
        Backend.settle(200);
        assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.select_atleast_one_recipient)));
        // A refused send writes nothing to the server and leaves the composer open.
        assertEquals(before, server.list("v1/notifications").size());
        assertFalse(screen.isFinishing());
    }
}
