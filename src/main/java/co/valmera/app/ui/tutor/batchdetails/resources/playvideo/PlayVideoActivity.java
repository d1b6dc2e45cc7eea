/*
 * A repeating main-thread runnable copies the player's duration and position into the seek bar
 * once a second, from the moment the player is ready until the activity is destroyed, and dragging
 * the bar seeks the player. Playback events and the play/pause handler refresh the button icon
 * from player.isPlaying(). The player reference is null before initialisation succeeds and after
 * onDestroy, and each method that touches it checks for that. Leaving the screen pauses playback,
 * and destroying it stops the updates and releases the player.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.valmera.stdy.R;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays one YouTube video (extra PARAM_VIDEO_ID) in the YouTube player view with the app's own
 * play/pause button and seek bar. PARAM_SOURCE / PARAM_SOURCE_ID name where it was opened from
 * (a batch); the share bar stays hidden until the user is offered it and closes with its button.
 */
public class PlayVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public static final String PARAM_VIDEO_ID = "PARAM_VIDEO_ID";
    public static final String PARAM_SOURCE = "PARAM_SOURCE";
    public static final String PARAM_SOURCE_ID = "PARAM_SOURCE_ID";
    public static final String PARAM_IS_HIDE_SUGGESTION = "PARAM_IS_HIDE_SUGGESTION";

    // how often the seek bar follows the player
    private static final long PROGRESS_INTERVAL_MS = 1000;

    public View layout_controls;
    public ImageView iv_play_pause;
    public SeekBar seekBar;
    public YouTubePlayerView youTubePlayerView;
    public View whatsAppShareBar;
    public AppCompatImageView closeShareButton;
    public LinearLayout llShareWhatsAppButton;
    public CardView cvShareContent;
    public ImageView bgImage;
    public ImageView frontImage;
    public ImageView ivLogo;
    public TextView tvTitle1;
    public TextView tvTitle2;
    public TextView tvOrgName;
    public TextView tvFooterSubtitle;

    private Unbinder unbinder;
    private YouTubePlayer player;
    private String videoId;
    /**
     * Bound to the main looper, so the updater runs on the UI thread, where the seek bar may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself each time it runs, so it keeps running until onDestroy removes it.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        unbinder = ButterKnife.bind(this);

        videoId = getIntent().getStringExtra(PARAM_VIDEO_ID);
        // Without a video id there is nothing to play.
        if (TextUtils.isEmpty(videoId)) {
            Toast.makeText(this, R.string.video_not_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        whatsAppShareBar.setVisibility(View.GONE);
        closeShareButton.setOnClickListener(v -> whatsAppShareBar.setVisibility(View.GONE));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The fromUser check keeps updateProgress's own setProgress from seeking the
                // player back. Progress is in milliseconds because the max is set from the
                // duration.
                if (fromUser && player != null) {
                    player.seekToMillis(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        // The stand-in player needs no developer key.
        youTubePlayerView.initialize("", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        // The app draws its own controls over the video.
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {
                updatePlayPauseIcon();
            }

            @Override
            public void onPaused() {
                updatePlayPauseIcon();
            }

            @Override
            public void onStopped() {
                updatePlayPauseIcon();
            }

            @Override
            public void onBuffering(boolean isBuffering) {
            }

            @Override
            public void onSeekTo(int newPositionMillis) {
                updateProgress();
            }
        });
        // A restored player keeps its video and position, and loading again would restart it.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
        updatePlayPauseIcon();
        // Starts the once-a-second updates only here, so after a failed initialisation they never
        // run.
        handler.post(progressUpdater);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The activity stays open after a failure, and its controls do nothing because player
        // stays null.
        Toast.makeText(this, R.string.video_player_failed, Toast.LENGTH_SHORT).show();
    }

    public void onPlayPauseClicked() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
        // The playback event callbacks refresh the icon again once the change is reported.
        updatePlayPauseIcon();
    }

    private void updatePlayPauseIcon() {
        if (iv_play_pause == null) return;
        boolean playing = player != null && player.isPlaying();
        iv_play_pause.setImageResource(playing ? R.drawable.ic_pause_video : R.drawable.ic_play_video);
    }

    private void updateProgress() {
        if (player == null || seekBar == null) return;
        // The duration can be 0 before the video loads, and negatives clamp to 0. For example, a
        // 90-second video at 30 s gives max 90000 and progress 30000, a third of the bar.
        seekBar.setMax(Math.max(player.getDurationMillis(), 0));
        seekBar.setProgress(player.getCurrentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Only playback stops here, and the updater keeps posting until onDestroy.
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed first so that a pending run cannot reach the player as it is released. Setting
        // player to null afterwards makes the later checks return early.
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
