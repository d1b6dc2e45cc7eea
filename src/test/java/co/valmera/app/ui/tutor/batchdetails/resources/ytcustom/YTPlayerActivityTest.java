/*
 * Opens the secure YouTube player the way the material list does, through
 * YTPlayerActivity.Companion.createIntent, with the served backend that ServedTest provides as
 * server. The first test checks the secure window flag and that the player cues nwtLaws0001. The
 * second turns ADB on and expects a blocking dialog that leads to developer settings. The third
 * swaps RxJava's computation scheduler for a TestScheduler and counts only played seconds. On
 * close it follows the started YoutubeAnalyticsService through to the row stored on the server.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** A video of the material opens in the secure player (as ResourcesFragment.onVideoClicked starts it). */
@RunWith(RobolectricTestRunner.class)
public class YTPlayerActivityTest extends ServedTest {
    /**
     * Source "Batch" with source id 5001 for video nwtLaws0001. Passing null share data means no
     * share bar can appear in the tests that use this intent.
     */
    private static Intent video() {
        return YTPlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), false, true,
                "nwtLaws0001", "5001", "Batch", 8411, null);
    }

    /**
     * Searches the view tree depth first and returns the first YouTubePlayerView it finds, or null
     * if there is none. The null result lets callers poll until the player has been attached.
     */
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
        // FLAG_SECURE is one bit in the window flags, so the value is masked rather than compared
        // whole.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // The player can attach after open returns, so the check is polled. A null player keeps
        // the condition false instead of throwing.
        Backend.await(() -> player(screen.getWindow().getDecorView()) != null
                && "nwtLaws0001".equals(player(screen.getWindow().getDecorView()).getVideoId()));
    }

    @Test
    public void developerOptionsBlockPlayback() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // ADB is switched on before the screen opens, because the check under test is expected to
        // run while the screen starts up.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        try {
            YTPlayerActivity screen = Backend.open(YTPlayerActivity.class, video());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work the click posted, so the asserts below can see
            // the started intent and the finish.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
            assertTrue(screen.isFinishing());
        } finally {
            // This runs in finally, so ADB is off again even when an assertion above fails.
            Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        }
    }
    /** Virtual time on the timer's (computation) scheduler, then the main-thread ticks it posted. */
    private static void play(TestScheduler clock, int seconds) {
        // The order matters. Advancing the clock fires the timer's ticks, and those ticks post
        // their updates to the main thread. Idling afterwards runs those updates, while idling
        // first would find nothing new to run.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The player counts only played seconds (virtual clock on the timer's scheduler): paused for 200 s nothing shows;
     * played again, the WhatsApp share bar appears on the 181st second; closing reports 181 watched seconds.
     */
    @Test
    public void sharesAfter180PlayedSecondsAndReportsTheWatchedSeconds() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler is replaced by the test clock, so interval ticks fire only
        // when play advances it. The handler is reset in finally, otherwise it would stay
        // installed for later tests.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // The share data is parsed from JSON so that the share bar has a VIDEO share to offer.
            AppSharingData share = new Gson().fromJson("{\"type\":\"VIDEO\",\"text\":\"Newton's laws explained\","
                    + "\"themeColor\":\"#1A73E8\",\"template\":{\"title1\":\"Watch with me\"}}", AppSharingData.class);
            Intent intent = YTPlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), false, true,
                    "nwtLaws0001", "5001", "Batch", 8411, share);
            ActivityController<YTPlayerActivity> controller = Robolectric.buildActivity(YTPlayerActivity.class, intent).setup();
            YTPlayerActivity screen = controller.get();
            // The timer must be subscribed before the clock moves. Seconds advanced before the
            // subscription would never be counted.
            Backend.settle(300); // the timer subscribes on an io thread
            View bar = screen.findViewById(R.id.whatsAppShareBar);

            Shown.click(screen.findViewById(R.id.iv_play_pause)); // resumed playing; paused for 200 s
            // Worked case: 200 virtual seconds pass while paused, so the played count stays at 0
            // and the bar stays hidden.
            play(clock, 200);
            assertNotEquals(View.VISIBLE, bar.getVisibility());
            Shown.click(screen.findViewById(R.id.iv_play_pause));
            // After resuming, 180 played seconds are still not enough to show the bar.
            play(clock, 180);
            assertNotEquals(View.VISIBLE, bar.getVisibility());
            // The 181st played second crosses the threshold: 0 + 180 + 1 = 181, which is more than
            // 180.
            play(clock, 1);
            assertEquals(View.VISIBLE, bar.getVisibility());

            // Taking the activity through pause, stop and destroy is what triggers the watch-time
            // report as a started service.
            controller.pause().stop().destroy();
            Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(YoutubeAnalyticsService.class.getName(), report.getComponent().getClassName());
            // Matching rows are counted first, so the check still holds if the store already has a
            // row for this video and duration.
            int before = server.query("videoWatchDurations", Map.of("videoId", "nwtLaws0001", "duration", "181")).size();
            // Robolectric does not run started services by itself, so the service is created and
            // its onHandleIntent is called on the test thread.
            Robolectric.buildService(YoutubeAnalyticsService.class, report).create().get().onHandleIntent(report);
            List<JsonObject> stored = server.query("videoWatchDurations", Map.of("videoId", "nwtLaws0001", "duration", "181"));
            assertEquals(before + 1, stored.size());
            // The row at index before is the newly added one. It must carry the source and source
            // id that went into createIntent.
            assertEquals("Batch", stored.get(before).get("source").getAsString());
            assertEquals("5001", stored.get(before).get("sourceId").getAsString());
        } finally {
            // This restores the default computation scheduler even if an assertion failed.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }
}
