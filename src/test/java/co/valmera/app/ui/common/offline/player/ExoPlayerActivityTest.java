/*
 * Plays kept and time-limited videos in the offline player and checks its watch rules, its
 * controls and its device checks. One test chains the download test's keepOffline, stops the
 * server and reaches the player through the student home's offline downloads list. The other tests
 * launch the player directly with an intent built from a hand-made ContentItem limited by watch
 * time. Leaving the player is checked through the service intents it starts, which update scans
 * for the subscriber update service, and the server and USB debugging setting are restored in
 * finally blocks.
 */
package co.valmera.app.ui.common.offline.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.data.db.offlinePlayer.ContentDatabase;
import co.valmera.app.data.db.offlinePlayer.ContentItem;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService;
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity;
import co.valmera.app.ui.common.offline.manager.OfflineVideoDownloadServiceTest;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A course video kept offline from its content page and played back from the download through the offline downloads
 * (the homes' retry layout, once the server is gone); the watch rules on saved records: the time left goes to the
 * subscriber update service on leaving, with none left the restriction closes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest extends ServedTest {
    /** A saved video record limited by watch time, not downloaded. */
    private static ContentItem limited(long remaining) {
        // Only duration is restricted, because isDurationRestricted is 1 and isCountRestricted is
        // 0; remaining is in milliseconds, and callers pass 600_000 for ten minutes and 0 for none
        // left.
        ContentItem item = new ContentItem();
        // Id 14602 is the value the leaving tests expect back in the update's PARAM_ID.
        item.id = "14602";
        item.contentName = "Lesson 2: Polynomials";
        // The path points at the server even though the record is not downloaded; none of the
        // tests that use it wait for playback.
        item.path = server.baseUrl() + "media/videos/lesson-2.mp4";
        item.isCountRestricted = 0;
        item.isDurationRestricted = 1;
        item.videoCountAvailable = 3;
        item.videoDurationAvailable = remaining;
        item.encryptionType = 0;
        return item;
    }

    private static Intent play(ContentItem item) {
        // Builds the launch intent through the activity's own launcher, so the extra keys match
        // the ones the player reads.
        return ExoPlayerActivity.IntentLauncher.createIntent(RuntimeEnvironment.getApplication(), item, -1);
    }

    /** The player's first update to the subscriber service after leaving. */
    private static Intent update(Activity screen) {
        Intent update = shadowOf(screen).getNextStartedService();
        while (update != null && !SubscriberUpdateService.class.getName().equals(update.getComponent().getClassName())) update = shadowOf(screen).getNextStartedService();
        return update;
    }

    @Test
    public void videoKeptOfflinePlaysFromItsDownloadOnceTheServerIsGone() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        ContentDatabase db = OfflineVideoDownloadServiceTest.records();
        // Runs the full download first, so a completed record for 13721 exists and its path is the
        // server address the player must use.
        String url = OfflineVideoDownloadServiceTest.keepOffline(db).path;
        db.close();
        // Stops the server, so the home screen ends on its retry layout, which offers the offline
        // downloads.
        server.stop();
        try {
            StudentHomeActivity home = Backend.open(StudentHomeActivity.class, new Intent().putExtra("PARAM_TAB_NAME", (String) null));
            Backend.await(() -> home.findViewById(R.id.ll_retry_layout).getVisibility() == View.VISIBLE);
            Shown.click(home.findViewById(R.id.btn_offline_downloads));
            // The offline downloads screen is opened from the intent the home started, not through
            // real navigation.
            OfflineDownloadActivity downloads = Backend.open(OfflineDownloadActivity.class, shadowOf(home).getNextStartedActivity());
            ListView list = downloads.findViewById(R.id.lv_downloads);
            Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            // Each list item is the record's name and its localized state, on two lines.
            assertEquals("Reaction mechanisms\n" + downloads.getString(R.string.download_state_completed), list.getAdapter().getItem(0));
            shadowOf(list).performItemClick(0);
            ExoPlayerActivity screen = Backend.open(ExoPlayerActivity.class, shadowOf(downloads).getNextStartedActivity());
            // FLAG_SECURE on the window keeps the video out of screenshots and screen recordings.
            assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            PlayerView view = screen.findViewById(R.id.player_view);
            // The player uses the kept record's path, which is the server URL recorded at download
            // time, even though the server is now stopped.
            assertEquals(url, view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
            // the kept stream (an HLS playlist and its segment) is prepared from the download, with no source error
            Player player = view.getPlayer();
            Backend.await(() -> player.getPlayerError() != null || player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_ENDED);
            // No error is allowed here: with the server stopped, the media can only come from the
            // download.
            assertNull(player.getPlayerError());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            Intent stop = update(screen);
            // This kept, unrestricted record leaves with type 3, while the duration-limited record
            // below leaves with type 2.
            assertEquals(3, stop.getIntExtra("PARAM_TYPE", -1));
            assertEquals("13721", stop.getStringExtra("PARAM_ID"));
        } finally {
            // Restarts the server and replaces the shared field, so later tests in the class talk
            // to a live server even if this test failed.
            server = Backend.start();
        }
    }

    @Test
    public void limitedVideoReportsTheTimeLeftOnLeaving() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // Ten minutes remain, and the player is left at once.
        ExoPlayerActivity screen = Backend.open(ExoPlayerActivity.class, play(limited(600_000L)));
        screen.onBackPressed();
        Intent left = update(screen);
        assertEquals(2, left.getIntExtra("PARAM_TYPE", -1));
        assertEquals("14602", left.getStringExtra("PARAM_ID"));
        // The default of -1 makes a missing duration fail the range check below.
        long time = left.getLongExtra("PARAM_DURATION", -1);
        assertTrue(time <= 600_000L && time > 590_000L); // 10 minutes less the seconds played
    }

    @Test
    public void speedFullscreenAndPictureInPictureApplyToTheDownloadPlayer() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // Declares the picture-in-picture feature, so the home-key leave at the end can enter that
        // mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        ExoPlayerActivity screen = Backend.open(ExoPlayerActivity.class,
                play(limited(600_000L)));
        PlayerView view = screen.findViewById(R.id.player_view);
        screen.findViewById(R.id.ll_speed).performClick();
        // The speed choices are rows inside the latest popup window's menu container, and each is
        // found by its text.
        android.view.ViewGroup rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_container);
        android.view.View twice = null;
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("2X".equals(((TextView) rows.getChildAt(i)).getText().toString())) twice = rows.getChildAt(i);
        // twice stays null if no row reads 2X, and the click then throws.
        twice.performClick();
        // The choice must reach both the player's playback parameters and the speed label.
        assertEquals(2f, view.getPlayer().getPlaybackParameters().speed, 0.001f);
        assertEquals(screen.getString(R.string.speed, "2X"), ((TextView) screen.findViewById(R.id.tv_speed)).getText().toString());

        screen.findViewById(R.id.ll_fullscreen).performClick();
        // Going fullscreen requests landscape orientation.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        // leaving with the home key shrinks the player into a picture-in-picture window
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(screen, "onUserLeaveHint");
        assertTrue(screen.isInPictureInPictureMode());
    }

    @Test
    public void noWatchTimeLeftShowsTheRestrictionAndOkClosesThePlayer() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        ExoPlayerActivity screen = Backend.open(ExoPlayerActivity.class,
                play(limited(0L)));
        // The restriction dialog is a ConfirmDialogFragment found by its tag; the test waits
        // because it appears only after the activity has started.
        Backend.await(() -> screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG) != null);
        // The fragment's dialog is an AndroidX AlertDialog, and its message view carries the
        // restriction title string.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG)).getDialog();
        assertEquals(screen.getString(R.string.video_restriction_title), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the OK click's handling time to run before the finish is checked.
        Backend.settle(50);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenRecorderOnTheServersBlockListPausesAndClosesThePlayer() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // the block list as BaseActivity saves it from the server; a recorder on it is installed
        android.content.SharedPreferences.Editor saved = RuntimeEnvironment.getApplication().getSharedPreferences("blocked_packages", 0).edit();
        // The list is stored as a JSON array string under packages in the blocked_packages
        // preferences, and commit writes it before the player is opened.
        saved.putString("packages", "[\"com.example.screenrecorder\"]").commit();
        android.content.pm.PackageInfo recorder = new android.content.pm.PackageInfo();
        recorder.packageName = "com.example.screenrecorder";
        recorder.applicationInfo = new android.content.pm.ApplicationInfo();
        recorder.applicationInfo.packageName = recorder.packageName;
        // Installs the recorder in Robolectric's package manager, so the player's scan of
        // installed packages finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(recorder);
        ExoPlayerActivity screen = Backend.open(ExoPlayerActivity.class,
                play(limited(600_000L)));
        // This warning is a framework AlertDialog, not the AndroidX one, so ShadowDialog is polled
        // until it is showing.
        Backend.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog warning = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The message is the localized prefix followed directly by the package name, with no
        // separator between them.
        assertTrue(((TextView) warning.findViewById(android.R.id.message)).getText().toString()
                .equals(screen.getString(R.string.please_uninstall_following_apps) + "com.example.screenrecorder"));
        // While the warning is up, playback is paused by clearing play-when-ready.
        assertTrue(!((PlayerView) screen.findViewById(R.id.player_view)).getPlayer().getPlayWhenReady());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withUsbDebuggingOnTheDownloadIsNotPlayedUntilItIsOff() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        android.content.ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // Enables ADB_ENABLED, a Global setting, written here through Settings.Secure before the
        // player is created.
        android.provider.Settings.Secure.putInt(settings, android.provider.Settings.Global.ADB_ENABLED, 1);
        org.robolectric.android.controller.ActivityController<ExoPlayerActivity> controller;
        try {
            // Built with an activity controller rather than opened, so the test can later pause
            // and resume the same instance.
            controller = Robolectric.buildActivity(ExoPlayerActivity.class,
                    play(limited(600_000L))).setup();
            ExoPlayerActivity screen = controller.get();
            Backend.settle(100);
            AlertDialog dev = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dev.isShowing());
            assertEquals(screen.getString(R.string.label_content_dialog), ((TextView) dev.findViewById(android.R.id.message)).getText().toString());
            // With debugging on, no player is attached to the view.
            assertTrue(((PlayerView) screen.findViewById(R.id.player_view)).getPlayer() == null);
        } finally {
            // Reset in finally, so a failed assertion does not leave debugging on for other tests;
            // the resume below then finds it off.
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
