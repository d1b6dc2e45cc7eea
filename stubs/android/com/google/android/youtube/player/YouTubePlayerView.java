// Stand-in for the YouTube Android Player API's player view. initialize() hands the listener a
// player at once; the view shows the id of the video it was told to load or cue (there is no
// YouTube service here to stream it). Length is unknown to it, so getDurationMillis() is 0 until a
// caller or test sets it with setDurationMillis().
package com.google.android.youtube.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView label;
    private final StandInPlayer player = new StandInPlayer();

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // This stub succeeds at once on the calling thread and ignores the key, whereas the
        // YouTube API binds to the YouTube app and answers later, failing if that app is missing.
        listener.onInitializationSuccess(this, player, false);
    }

    /** The id of the video last loaded or cued, or null. */
    public String getVideoId() {
        return player.videoId;
    }

    public CharSequence getShownText() {
        return label.getText();
    }

    public void setDurationMillis(int durationMillis) {
        player.durationMillis = durationMillis;
    }

    private final class StandInPlayer implements YouTubePlayer {
        String videoId;
        int durationMillis;
        boolean playing;
        long startedAt;
        int positionAtStart;
        PlaybackEventListener listener;

        private void show(String id) {
            videoId = id;
            playing = false;
            positionAtStart = 0;
            label.setText("YouTube video " + id);
        }

        @Override
        public void loadVideo(String id) {
            show(id);
            play();
        }

        @Override
        public void cueVideo(String id) {
            show(id);
        }

        @Override
        public void play() {
            if (videoId == null || playing) return;
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            if (listener != null) listener.onPlaying();
        }

        @Override
        public void pause() {
            if (!playing) return;
            positionAtStart = getCurrentTimeMillis();
            playing = false;
            if (listener != null) listener.onPaused();
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            int position = playing ? positionAtStart + (int) (SystemClock.uptimeMillis() - startedAt) : positionAtStart;
            return durationMillis > 0 ? Math.min(position, durationMillis) : position;
        }

        @Override
        public int getDurationMillis() {
            return durationMillis;
        }

        @Override
        public void seekToMillis(int millis) {
            positionAtStart = millis;
            startedAt = SystemClock.uptimeMillis();
            if (listener != null) listener.onSeekTo(millis);
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener playbackEventListener) {
            listener = playbackEventListener;
        }

        @Override
        public void release() {
            pause();
            listener = null;
        }
    }
}
