/*
 * Checks that CueHelper.cue loads a video only when the lifecycle it is given is resumed, and cues
 * it otherwise. A recording player logs the two calls that matter. A helper builds a lifecycle
 * fixed at a chosen state, so no activity or real player is needed.
 */
package co.valmera.app.ui.common.youtube.player.utils;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valmera.app.ui.common.youtube.player.YouTubePlayer;
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener;

/**
 * A video starts playing only on a resumed screen; otherwise it is just cued.
 */
@RunWith(RobolectricTestRunner.class)
public class CueHelperTest {

    /**
     * Records only load and cue, each as a string with the video id; start times and every other
     * call are ignored, so the list shows the kind and order of calls alone.
     */
    private static class RecordingPlayer implements YouTubePlayer {
        final List<String> calls = new ArrayList<>();

        @Override public void loadVideo(@NonNull String videoId, float startSeconds) { calls.add("load " + videoId); }
        @Override public void cueVideo(@NonNull String videoId, float startSeconds) { calls.add("cue " + videoId); }
        @Override public void play() { }
        @Override public void pause() { }
        @Override public void seekTo(float seconds) { }
        @Override public void setPlaybackRate(float rate) { }
        @Override public boolean addListener(@NonNull YouTubePlayerListener listener) { return true; }
        @Override public boolean removeListener(@NonNull YouTubePlayerListener listener) { return true; }
    }

    /**
     * Creates an owner whose registry is built with it and moves that registry straight to the
     * wanted state. The registry is returned rather than the owner, since cue takes a Lifecycle.
     */
    private static Lifecycle lifecycleAt(Lifecycle.State state) {
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        // The owner's getLifecycle hands back its own registry field, so this cast always holds.
        LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
        registry.setCurrentState(state);
        return registry;
    }

    @Test
    public void loadsWhenResumedAndCuesOtherwise() {
        RecordingPlayer player = new RecordingPlayer();
        // RESUMED is the highest state, so this call must load.
        CueHelper.cue(player, lifecycleAt(Lifecycle.State.RESUMED), "abc", 0f);
        // CREATED is below RESUMED, so this call must only cue.
        CueHelper.cue(player, lifecycleAt(Lifecycle.State.CREATED), "def", 0f);
        // Comparing the whole list also proves that each cue call made exactly one player call.
        assertEquals(Arrays.asList("load abc", "cue def"), player.calls);
    }
}
