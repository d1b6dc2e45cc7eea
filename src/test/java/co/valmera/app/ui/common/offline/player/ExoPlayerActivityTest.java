package co.valmera.app.ui.common.offline.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.content.PlaybackContent;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService;
import co.valmera.app.ui.common.offline.manager.OfflineVideoDownloadService;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/**
 * A course video downloaded from the server stand-in through the download service, then played back from the
 * download: the watch time left goes to the subscriber update service on leaving; with none left the restriction
 * closes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    /** The phone is online (a validated internet connection, as the download manager's network requirement asks). */
    static void online() {
        // the library keeps each download service's manager in a static map: a fresh application per test needs its own
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(DownloadService.class, "downloadManagerHelpers")).clear();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The offline list's item as the player reads it (the offline list screen is not in the tree). */
    static final class Offline implements PlaybackContent {
        final String url;
        final long remaining;

        Offline(String url, long remaining) {
            this.url = url;
            this.remaining = remaining;
        }

        @Override public String id() { return "14602"; }
        @Override public String title() { return "Lesson 2: Polynomials"; }
        @Override public String url() { return url; }
        @Override public Long lastSeek() { return 0L; }
        @Override public Integer isCountLimited() { return 0; }
        @Override public Integer isDurationLimited() { return 1; }
        @Override public Integer remainingCount() { return 3; }
        @Override public Long remainingDuration() { return remaining; }
        @Override public String magicSuffix() { return ""; }
        @Override public Integer downloadStatus() { return 1; }
        @Override public Integer cacheMode() { return 0; }
    }

    private static String download() throws Exception {
        online();
        String url = server.baseUrl() + "media/videos/lesson-2.mp4";
        DownloadRequest request = new DownloadRequest.Builder("14602", Uri.parse(url))
                .setData("Lesson 2: Polynomials".getBytes(StandardCharsets.UTF_8)).build();
        org.robolectric.android.controller.ServiceController<OfflineVideoDownloadService> service = Robolectric.buildService(OfflineVideoDownloadService.class,
                DownloadService.buildAddDownloadIntent(RuntimeEnvironment.getApplication(), OfflineVideoDownloadService.class, request, false))
                .create().startCommand(0, 1);
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        Backend.await(() -> {
            try {
                Download d = app.getDownloadManager().getDownloadIndex().getDownload("14602");
                return d != null && d.state == Download.STATE_COMPLETED;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        service.destroy();
        return url;
    }

    @Test
    public void downloadedVideoPlaysFromTheDownloadAndReportsTheTimeLeft() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        String url = download();
        ExoPlayerActivity screen = Backend.open(ExoPlayerActivity.class,
                ExoPlayerActivity.IntentLauncher.createIntent(RuntimeEnvironment.getApplication(), new Offline(url, 600_000L), -1));
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        PlayerView view = screen.findViewById(R.id.player_view);
        assertEquals(url, view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        int served = (int) Backend.requests.stream().filter(l -> l.startsWith("GET /media/videos/lesson-2.mp4")).count();

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent update = shadowOf(screen).getNextStartedService();
        while (update != null && !SubscriberUpdateService.class.getName().equals(update.getComponent().getClassName())) update = shadowOf(screen).getNextStartedService();
        assertEquals(SubscriberUpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals(2, update.getIntExtra("PARAM_TYPE", -1));
        assertEquals("14602", update.getStringExtra("PARAM_ID"));
        long left = update.getLongExtra("PARAM_DURATION", -1);
        assertTrue(left <= 600_000L && left > 590_000L); // 10 minutes less the seconds played
        // played from the download, not fetched again
        assertEquals(served, Backend.requests.stream().filter(l -> l.startsWith("GET /media/videos/lesson-2.mp4")).count());
    }

    @Test
    public void noWatchTimeLeftShowsTheRestrictionAndOkClosesThePlayer() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        ExoPlayerActivity screen = Backend.open(ExoPlayerActivity.class,
                ExoPlayerActivity.IntentLauncher.createIntent(RuntimeEnvironment.getApplication(), new Offline(server.baseUrl() + "media/videos/lesson-2.mp4", 0L), -1));
        Backend.await(() -> screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG)).getDialog();
        assertEquals(screen.getString(R.string.video_restriction_title), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
        assertTrue(screen.isFinishing());
    }
}
