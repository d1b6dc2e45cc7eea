/*
 * Tests OnlineExoPlayerActivity with course videos listed by the student's store folder on the
 * test server. Before each case, login signs in as a student and loads the folder's two videos
 * into a shared list. Cases use index 0 for Lesson 1, played as a stream, and index 1 for Lesson
 * 2, whose viewing time is used up. Videos open either through Companion.createIntent or through
 * VIEW links that carry a Base64 address. The checks cover the player's media uri and controls,
 * speed and fullscreen, watch stats on leaving, the viewing-limit and blocked-package dialogs, the
 * USB-debugging setting, releasing the old player on a new intent, and the error toast for a
 * missing stream.
 */
package co.valmera.app.ui.common.offline.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.videostore.content.ContentBaseModel;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * A course video streamed from the server stand-in: the player loads the server's address, a free preview plays
 * without seeking, leaving sends the watch stats, the viewing limit and a screen recorder close the player, a new
 * video releases the player before it, and a stream the server does not have closes the player with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineExoPlayerActivityTest extends ServedTest {
    /**
     * Static and reassigned by login before every case, so each case reads a freshly fetched list.
     */
    private static List<ContentBaseModel> videos;

    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // the course folder as the store lists it
        videos = Backend.dataManager().getStoreFolderContents(14600, 0, 0).blockingFirst().getData();
        // Guards the get(0) and get(1) calls used throughout.
        assertEquals(2, videos.size());
    }

    /**
     * Passes the video, -1 and true through unchanged. The cases use a null format for the
     * streamed form and "mp4" for the file form.
     */
    private static OnlineExoPlayerActivity play(ContentBaseModel video, String format) throws Exception {
        return Backend.open(OnlineExoPlayerActivity.class,
                OnlineExoPlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), video, -1, format, true));
    }

    private static PlayerView playerView(Activity a) {
        return a.findViewById(R.id.player_view);
    }

    @Test
    public void streamsTheServersVideoAndSendsTheWatchStatsOnLeaving() throws Exception {
        ContentBaseModel video = videos.get(0);
        OnlineExoPlayerActivity screen = play(video, null);
        // FLAG_SECURE is a single bit in the window flags, so a nonzero mask result means the
        // window is marked secure.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(video.getUrl(), playerView(screen).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // The address points at the test server, so the player's fetches show up in
        // Backend.requests.
        assertTrue(video.getUrl().startsWith(server.baseUrl()));
        Backend.await(() -> Backend.requests.contains("GET /media/videos/lesson-1.m3u8 -> 200"));
        assertEquals("Lesson 1: Number systems", ((TextView) screen.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_speed).getVisibility());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Both posts happen after the back press and off the main thread, so they are awaited, not
        // asserted.
        Backend.await(() -> Backend.requests.contains("POST /v1/videos/stats -> 200") && Backend.requests.contains("POST /v1/videos/subscribers -> 200"));
        // another test's player may have posted before: wait for this video's record
        Backend.await(() -> server.list("v1/videos/stats").stream().anyMatch(r -> r.get("contentId").getAsString().equals("14601") && r.get("type").getAsInt() == 2));
    }

    @Test
    public void speedPickedFromTheMenuAndFullscreenApplyToThePlayer() throws Exception {
        OnlineExoPlayerActivity screen = play(videos.get(0), null);
        screen.findViewById(R.id.ll_speed).performClick();
        // Robolectric returns the popup shown most recently, which is the speed menu just opened.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        android.view.ViewGroup rows = menu.getContentView().findViewById(R.id.menu_container);
        View fast = null;
        // If no row reads "1.5X", fast stays null and performClick throws a NullPointerException,
        // failing the case.
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("1.5X".equals(((TextView) rows.getChildAt(i)).getText().toString())) fast = rows.getChildAt(i);
        fast.performClick();
        // A tolerance of 0.001 absorbs float rounding in the playback speed.
        assertEquals(1.5f, playerView(screen).getPlayer().getPlaybackParameters().speed, 0.001f);
        assertEquals(screen.getString(R.string.speed, "1.5X"), ((TextView) screen.findViewById(R.id.tv_speed)).getText().toString());

        screen.findViewById(R.id.ll_fullscreen).performClick();
        // Fullscreen requests landscape, and the label switches to the exit text.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(screen.getString(R.string.exit_fullscreen), ((TextView) screen.findViewById(R.id.tv_fullscreen_state)).getText().toString());
    }

    @Test
    public void freePreviewLinkPlaysWithoutSeekingOrDecoration() throws Exception {
        // a VIEW deep link: segment 2 the Base64 address, 3 the name, 4 the free seconds
        String url = videos.get(1).getUrl();
        // NO_WRAP keeps the Base64 text free of line breaks. Uri.encode then escapes any '/', '+'
        // or '=' it contains, so the whole address stays one path segment. The path reads app 0,
        // video 1, the address 2, "Preview" 3 and "30000" 4.
        String encoded = Uri.encode(Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://stdy.valmera.co/app/video/" + encoded + "/Preview/30000"));
        OnlineExoPlayerActivity screen = Backend.open(OnlineExoPlayerActivity.class, link);
        assertEquals(url, playerView(screen).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("Preview", ((TextView) screen.findViewById(R.id.tv_video_title)).getText().toString());
        // The progress bar is hidden so a preview can't be seeked; the time-left label shows
        // instead, and the speed control is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.exo_progress).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_left_time).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_speed).getVisibility());
    }

    @Test
    public void viewingLimitReachedShowsTheRestrictionAndOkClosesThePlayer() throws Exception {
        // Lesson 2 allows 10 minutes and none is left
        OnlineExoPlayerActivity screen = play(videos.get(1), "mp4");
        // The restriction dialog is added only after the limit check returns, so the tag is
        // awaited first and then fetched again to use.
        Backend.await(() -> screen.getSupportFragmentManager().findFragmentByTag(co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment.TAG) != null);
        DialogFragment restriction = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment.TAG);
        AlertDialog dialog = (AlertDialog) restriction.getDialog();
        assertEquals(screen.getString(R.string.video_restriction_title), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's dismissal and finish run on the main looper before the result code is
        // read.
        Backend.settle(50);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void screenRecorderFoundPausesAndClosesThePlayer() throws Exception {
        OnlineExoPlayerActivity screen = play(videos.get(0), null);
        android.content.pm.PackageInfo recorder = new android.content.pm.PackageInfo();
        recorder.packageName = "com.example.screenrecorder";
        recorder.applicationInfo = new android.content.pm.ApplicationInfo();
        recorder.applicationInfo.packageName = recorder.packageName;
        // Registers the package with the shadow package manager, so a check of installed packages
        // finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(recorder);
        ArrayList<String> blocked = new ArrayList<>();
        blocked.add("com.example.screenrecorder");
        // The blocked list is handed straight to the callback, as if it had just been fetched.
        screen.onBlockedPackagesFetched(blocked);
        // This warning is the framework android.app.AlertDialog, not the androidx dialog used for
        // the viewing limit.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog warning = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(android.R.id.message)).getText().toString().contains("com.example.screenrecorder"));
        // The warning also pauses playback, so playWhenReady is already false while it shows.
        assertFalse(playerView(screen).getPlayer().getPlayWhenReady());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoLinkWithoutItsAddressClosesWithoutAPlayer() throws Exception {
        OnlineExoPlayerActivity screen = Backend.open(OnlineExoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://stdy.valmera.co/app/video/")));
        assertTrue(screen.isFinishing());
        assertNull(playerView(screen).getPlayer());
    }

    @Test
    public void usbDebuggingTurnedOffBeforeReturningSetsTheScreenUpInFull() throws Exception {
        // The finally block resets the setting to 0 even if setup throws, so later cases in the
        // same process don't see debugging on.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        ActivityController<OnlineExoPlayerActivity> player;
        try {
            player = Robolectric.buildActivity(OnlineExoPlayerActivity.class, OnlineExoPlayerActivity.Companion.createIntent(
                    RuntimeEnvironment.getApplication(), videos.get(1), -1, "mp4", true)).setup();
        } finally {
            Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        }
        // Pausing and resuming after the setting is back to 0 makes onResume run with debugging
        // off. The speed menu then exists and lists 7 rows.
        OnlineExoPlayerActivity screen = player.pause().resume().get();
        screen.findViewById(R.id.ll_speed).performClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(7, ((android.view.ViewGroup) menu.getContentView().findViewById(R.id.menu_container)).getChildCount());
        // Lesson 2 has no viewing time left
        Backend.await(() -> screen.getSupportFragmentManager().findFragmentByTag(co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment.TAG) != null);
    }

    @Test
    public void withUsbDebuggingOnNoPlayerIsBuilt() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        try {
            OnlineExoPlayerActivity screen = play(videos.get(0), null);
            // With debugging on, the player view is left without a player.
            assertTrue(playerView(screen).getPlayer() == null);
        } finally {
            Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        }
    }

    @Test
    public void aNewVideoReleasesThePlayerOfTheOneBefore() throws Exception {
        ActivityController<OnlineExoPlayerActivity> controller = Robolectric.buildActivity(OnlineExoPlayerActivity.class,
                OnlineExoPlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), videos.get(0), -1, null, true)).setup();
        Player first = playerView(controller.get()).getPlayer();
        // the same lesson again, as a file
        controller.newIntent(OnlineExoPlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), videos.get(0), -1, "mp4", true));
        // A released ExoPlayer reports STATE_IDLE.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertTrue(playerView(controller.get()).getPlayer() != first);
    }

    @Test
    public void aStreamTheServerDoesNotHaveClosesThePlayerWithAnError() throws Exception {
        String url = server.baseUrl() + "v1/files/999999"; // no such file
        String encoded = Uri.encode(Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        OnlineExoPlayerActivity screen = Backend.open(OnlineExoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://stdy.valmera.co/app/video/" + encoded + "/Lesson 9")));
        // the player tries the address a few times, a second apart and more, before it reports the error
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        // The failed load is reported with the error_loading toast before the player closes.
        assertEquals(screen.getString(R.string.error_loading), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
