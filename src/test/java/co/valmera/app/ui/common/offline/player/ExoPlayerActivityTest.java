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
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * A course video downloaded from the server stand-in through the download service, then played back from the
 * download: the watch time left goes to the subscriber update service on leaving; with none left the restriction
 * closes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest extends ServedTest {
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
    public void speedFullscreenAndPictureInPictureApplyToTheDownloadPlayer() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        ExoPlayerActivity screen = Backend.open(ExoPlayerActivity.class,
                ExoPlayerActivity.IntentLauncher.createIntent(RuntimeEnvironment.getApplication(), new Offline(server.baseUrl() + "media/videos/lesson-2.mp4", 600_000L), -1));
        PlayerView view = screen.findViewById(R.id.player_view);
        screen.findViewById(R.id.ll_speed).performClick();
        android.view.ViewGroup rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_container);
        android.view.View twice = null;
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("2X".equals(((TextView) rows.getChildAt(i)).getText().toString())) twice = rows.getChildAt(i);
        twice.performClick();
        assertEquals(2f, view.getPlayer().getPlaybackParameters().speed, 0.001f);
        assertEquals(screen.getString(R.string.speed, "2X"), ((TextView) screen.findViewById(R.id.tv_speed)).getText().toString());

        screen.findViewById(R.id.ll_fullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        // leaving with the home key shrinks the player into a picture-in-picture window
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(screen, "onUserLeaveHint");
        assertTrue(screen.isInPictureInPictureMode());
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

    @Test
    public void screenRecorderOnTheServersBlockListPausesAndClosesThePlayer() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // the block list as BaseActivity saves it from the server; a recorder on it is installed
        android.content.SharedPreferences.Editor saved = RuntimeEnvironment.getApplication().getSharedPreferences("blocked_packages", 0).edit();
        saved.putString("packages", "[\"com.example.screenrecorder\"]").commit();
        android.content.pm.PackageInfo recorder = new android.content.pm.PackageInfo();
        recorder.packageName = "com.example.screenrecorder";
        recorder.applicationInfo = new android.content.pm.ApplicationInfo();
        recorder.applicationInfo.packageName = recorder.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(recorder);
        ExoPlayerActivity screen = Backend.open(ExoPlayerActivity.class,
                ExoPlayerActivity.IntentLauncher.createIntent(RuntimeEnvironment.getApplication(), new Offline(server.baseUrl() + "media/videos/lesson-2.mp4", 600_000L), -1));
        Backend.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog warning = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(android.R.id.message)).getText().toString()
                .equals(screen.getString(R.string.please_uninstall_following_apps) + "com.example.screenrecorder"));
        assertTrue(!((PlayerView) screen.findViewById(R.id.player_view)).getPlayer().getPlayWhenReady());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withUsbDebuggingOnTheDownloadIsNotPlayedUntilItIsOff() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        android.content.ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        android.provider.Settings.Secure.putInt(settings, android.provider.Settings.Global.ADB_ENABLED, 1);
        org.robolectric.android.controller.ActivityController<ExoPlayerActivity> controller;
        try {
            controller = Robolectric.buildActivity(ExoPlayerActivity.class,
                    ExoPlayerActivity.IntentLauncher.createIntent(RuntimeEnvironment.getApplication(), new Offline(server.baseUrl() + "media/videos/lesson-2.mp4", 600_000L), -1)).setup();
            ExoPlayerActivity screen = controller.get();
            Backend.settle(100);
            AlertDialog dev = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dev.isShowing());
            assertEquals(screen.getString(R.string.label_content_dialog), ((TextView) dev.findViewById(android.R.id.message)).getText().toString());
            assertTrue(((PlayerView) screen.findViewById(R.id.player_view)).getPlayer() == null);
        } finally {
            android.provider.Settings.Secure.putInt(settings, android.provider.Settings.Global.ADB_ENABLED, 0);
        }
        // back from the settings with debugging off: the dialog goes and the player is built (as written, without
        // the download manager, which onCreate's early return left unset, so nothing is loaded into it)
        AlertDialog dev = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        controller.pause().resume();
        Backend.settle(100);
        assertTrue(!dev.isShowing());
        assertTrue(((PlayerView) controller.get().findViewById(R.id.player_view)).getPlayer() != null);
    }
}
