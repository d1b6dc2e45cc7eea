/*
 * Chooses between loadVideo and cueVideo by the lifecycle's current state alone. RESUMED is the
 * highest state, so only a resumed screen plays; for example, a call made while the state is
 * STARTED only cues the video.
 */
package co.valmera.app.ui.common.youtube.player.utils

import androidx.lifecycle.Lifecycle
import co.valmera.app.ui.common.youtube.player.YouTubePlayer

/**
 * Starts a video the way the screen's state allows: loaded (playing) when the screen is resumed,
 * only cued (shown, not playing) otherwise, so a video never starts playing behind another screen.
 */
object CueHelper {

    @JvmStatic
    fun cue(youTubePlayer: YouTubePlayer, lifecycle: Lifecycle, videoId: String, startSeconds: Float) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            youTubePlayer.loadVideo(videoId, startSeconds)
        } else {
            youTubePlayer.cueVideo(videoId, startSeconds)
        }
    }
}
