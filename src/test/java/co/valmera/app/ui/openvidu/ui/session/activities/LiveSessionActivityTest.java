package co.valmera.app.ui.openvidu.ui.session.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import co.valmera.app.ui.openvidu.ui.session.screensharing.ScreenCaptureService;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The OpenVidu live session, opened as the live class form opens it after an OpenVidu class is created (session id,
 * student flag from the user type, no start delay): the tutor's connection comes up against the WebRTC stand-in while
 * the server's record is live (its screen-capture notice shows until the call ends), the microphone is muted from the menu, and ending the call ends the class on the
 * server; leaving without ending the call stops the screen capture; a student opening a class that is not live yet
 * waits for the tutor.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionActivityTest extends ServedTest {
    /** The screen-capture service the session started last (its sharing notice, or "STOP"). */
    private static Intent startedService(LiveSessionActivity screen) {
        Intent last = null;
        for (Intent next; (next = shadowOf(screen).getNextStartedService()) != null; )
            if (ScreenCaptureService.class.getName().equals(next.getComponent().getClassName())) last = next;
        return last;
    }

    @Test
    public void tutorJoinsTheLiveSessionMutesTheMicAndEndingTheCallEndsTheClass() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        LiveSessionActivity screen = Backend.open(LiveSessionActivity.class,
                LiveSessionActivity.createIntent(RuntimeEnvironment.getApplication(), false, "14902", false, "0", ""));
        Backend.await(() -> screen.webRTCClient.isConnected());
        assertEquals("Physics live doubts", screen.getTitle().toString());
        assertTrue(screen.isConnectionActive());
        ServiceController<ScreenCaptureService> capture = Robolectric.buildService(ScreenCaptureService.class, startedService(screen)).create().startCommand(0, 1);
        Notification ongoing = shadowOf(capture.get()).getLastForegroundNotification();
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(screen.getString(R.string.screen_capture_started), shadowOf(ongoing).getContentText().toString());

        shadowOf(screen).clickMenuItem(R.id.action_mute_mic);
        Backend.await(() -> screen.getSessionViewModel().isMicMuted());
        assertTrue(screen.webRTCClient.isAudioMuted());

        shadowOf(screen).clickMenuItem(R.id.action_end_call);
        Backend.await(screen::isFinishing);
        assertFalse(screen.webRTCClient.isConnected());
        assertTrue(Backend.requests.contains("PATCH /v1/live/sessions/14902 -> 200"));
        assertEquals("ENDED", server.get("liveClasses", "14902").get("status").getAsString());
        capture.withIntent(startedService(screen)).startCommand(0, 2);
        assertTrue(shadowOf(capture.get()).isStoppedBySelf());
        assertTrue(shadowOf(capture.get()).isForegroundStopped());
    }

    @Test
    public void leavingWithoutEndingTheCallStopsTheScreenCapture() throws Exception {
        // a live class of its own: another case ends 14902
        com.google.gson.JsonObject live = server.get("liveClasses", "14902");
        live.remove("id");
        live.addProperty("status", "LIVE");
        String id = server.create("liveClasses", live).get("id").getAsString();
        Backend.loginAs(Backend.TUTOR);
        ActivityController<LiveSessionActivity> session = Robolectric.buildActivity(LiveSessionActivity.class,
                LiveSessionActivity.createIntent(RuntimeEnvironment.getApplication(), false, id, false, "0", "")).setup();
        Backend.await(() -> session.get().webRTCClient.isConnected());
        session.pause().stop().destroy();
        assertEquals("STOP", startedService(session.get()).getAction());
    }

    @Test
    public void studentOpeningAClassNotLiveYetWaitsForTheTutor() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        LiveSessionActivity screen = Backend.open(LiveSessionActivity.class,
                LiveSessionActivity.createIntent(RuntimeEnvironment.getApplication(), true, "14903", false, "0", ""));
        Backend.await(() -> screen.getTitle().toString().equals("Chemistry tomorrow"));
        Backend.settle(100);
        TextView text = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.waiting_for_tutor), text.getText().toString());
        assertFalse(screen.webRTCClient.isConnected());
        assertFalse(screen.isFinishing());
    }
}
