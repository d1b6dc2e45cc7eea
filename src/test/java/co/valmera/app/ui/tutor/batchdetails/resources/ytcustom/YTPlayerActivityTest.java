package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import co.valmera.server.StubServer;
import co.valmera.testing.Backend;

/** A video of the material opens in the secure player (as ResourcesFragment.onVideoClicked starts it). */
@RunWith(RobolectricTestRunner.class)
public class YTPlayerActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Intent video() {
        return YTPlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), false, true,
                "nwtLaws0001", "5001", "Batch", 8411, null);
    }

    private static com.google.android.youtube.player.YouTubePlayerView player(View view) {
        if (view instanceof com.google.android.youtube.player.YouTubePlayerView) return (com.google.android.youtube.player.YouTubePlayerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                com.google.android.youtube.player.YouTubePlayerView found = player(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void cuesTheVideoInASecureWindow() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        YTPlayerActivity screen = Backend.open(YTPlayerActivity.class, video());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        Backend.await(() -> player(screen.getWindow().getDecorView()) != null
                && "nwtLaws0001".equals(player(screen.getWindow().getDecorView()).getVideoId()));
    }

    @Test
    public void developerOptionsBlockPlayback() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        try {
            YTPlayerActivity screen = Backend.open(YTPlayerActivity.class, video());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
            assertTrue(screen.isFinishing());
        } finally {
            Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        }
    }
}
