/*
 * Checks the plain video screen under Robolectric. One test starts PlayVideoActivity with a
 * PARAM_VIDEO_ID extra and reads its player view, share bar and play/pause icon. The other starts
 * it with no extra and expects it to close at once. The @Before method calls Shown.reopenTaps
 * ahead of every test.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.stdy.R;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    @Before
    public void tapsOpen() {
        co.valmera.testing.Shown.reopenTaps();
    }


    @Test
    public void loadsTheGivenVideoAndThePlayButtonPausesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("PARAM_VIDEO_ID", "zz99yy88");
        // setup() takes the activity through create, start and resume, so the fields read below
        // are already bound when the asserts run.
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();

        // The id must reach the player unchanged, both as its video id and in the text the player
        // view shows.
        assertEquals("zz99yy88", activity.youTubePlayerView.getVideoId());
        assertTrue(activity.youTubePlayerView.getShownText().toString().contains("zz99yy88"));
        // Loading a video by itself must not bring up the WhatsApp share bar.
        assertEquals(View.GONE, activity.whatsAppShareBar.getVisibility());

        // loading starts playback, so the button offers pause; a tap pauses and offers play
        assertEquals(R.drawable.ic_pause_video, shadowOf(activity.iv_play_pause.getDrawable()).getCreatedFromResId());
        activity.iv_play_pause.performClick();
        // The icon is identified by the drawable resource it was created from, so the check does
        // not depend on bitmap contents.
        assertEquals(R.drawable.ic_play_video, shadowOf(activity.iv_play_pause.getDrawable()).getCreatedFromResId());
        // The tap only toggles playback, so the screen must stay open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutAVideoIdItCloses() {
        // The intent has no PARAM_VIDEO_ID at all, so finishing during setup is the only expected
        // outcome.
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
