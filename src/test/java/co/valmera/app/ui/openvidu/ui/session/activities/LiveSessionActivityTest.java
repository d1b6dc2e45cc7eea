package co.valmera.app.ui.openvidu.ui.session.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/**
 * The OpenVidu live session, opened as the live class form opens it after an OpenVidu class is created (session id,
 * student flag from the user type, no start delay): the tutor's connection comes up against the WebRTC stand-in while
 * the server's record is live, the microphone is muted from the menu, and ending the call ends the class on the
 * server; a student opening a class that is not live yet waits for the tutor.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void tutorJoinsTheLiveSessionMutesTheMicAndEndingTheCallEndsTheClass() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        LiveSessionActivity screen = Backend.open(LiveSessionActivity.class,
                LiveSessionActivity.createIntent(RuntimeEnvironment.getApplication(), false, "14902", false, "0", ""));
        Backend.await(() -> screen.webRTCClient.isConnected());
        assertEquals("Physics live doubts", screen.getTitle().toString());
        assertTrue(screen.isConnectionActive());

        shadowOf(screen).clickMenuItem(R.id.action_mute_mic);
        Backend.await(() -> screen.getSessionViewModel().isMicMuted());
        assertTrue(screen.webRTCClient.isAudioMuted());

        shadowOf(screen).clickMenuItem(R.id.action_end_call);
        Backend.await(screen::isFinishing);
        assertFalse(screen.webRTCClient.isConnected());
        assertTrue(Backend.requests.contains("PATCH /v1/live/sessions/14902 -> 200"));
        assertEquals("ENDED", server.get("liveClasses", "14902").get("status").getAsString());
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
