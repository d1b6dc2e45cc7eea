/*
 * Wires three views of the custom control layout to the player and keeps two flags in step with
 * player callbacks. The playing flag comes from play-state changes and decides whether a tap
 * pauses or plays, so before the first callback a tap plays. The fullscreen button only asks the
 * player view to toggle, so the flag, orientation and listener change only when the enter or exit
 * callback arrives. The speed button cycles a fixed list of rates and is hidden without speed
 * control.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.AbstractYouTubePlayerListener
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerFullScreenListener
import co.valmera.app.ui.common.youtube.player.views.YouTubePlayerView
import co.valmera.stdy.R

/**
 * Drives the player's custom controls (layout_custom_ytplayer): play/pause, fullscreen and, when
 * speed control is on, the playback speed. Entering fullscreen turns the screen to landscape and
 * leaving it back to portrait; the screen's listener is told of each change.
 */
class FullscreenManager(
    private val activity: Activity,
    customLayout: View,
    private val youTubePlayer: YouTubePlayer,
    private val playerView: YouTubePlayerView,
    private val listener: FullscreenListener,
    isSpeedControl: Boolean
) : AbstractYouTubePlayerListener(), YouTubePlayerFullScreenListener {

    /** Told when the player enters or leaves fullscreen. */
    interface FullscreenListener {
        /**
         * The default body is empty, so an implementer need not override it.
         */
        fun onFullscreenChanged(isFullscreen: Boolean) {}
    }

    private val playPauseButton: ImageView = customLayout.findViewById(R.id.iv_play_pause)
    private val fullscreenButton: ImageView = customLayout.findViewById(R.id.iv_fullscreen)
    private val speedButton: TextView = customLayout.findViewById(R.id.tv_speed)
    private var fullscreen = false
    private var playing = false
    /**
     * Starts at index 2 (1f), so the first tap sets 1.25.
     */
    private var speedIndex = SPEEDS.indexOf(1f)

    init {
        playPauseButton.setOnClickListener { if (playing) youTubePlayer.pause() else youTubePlayer.play() }
        fullscreenButton.setOnClickListener { playerView.toggleFullScreen() }
        if (isSpeedControl) {
            speedButton.visibility = View.VISIBLE
            showSpeed()
            speedButton.setOnClickListener {
                // Each tap moves to the next speed, wrapping round to the slowest.
                speedIndex = (speedIndex + 1) % SPEEDS.size
                youTubePlayer.setPlaybackRate(SPEEDS[speedIndex])
                showSpeed()
            }
        } else {
            speedButton.visibility = View.GONE
        }
    }

    private fun showSpeed() {
        // Float.toString gives "1.0" for 1f and "0.75" for 0.75f.
        speedButton.text = activity.getString(R.string.playback_speed_format, SPEEDS[speedIndex].toString())
    }

    fun isFullscreen(): Boolean = fullscreen

    fun setFullscreen(fullscreen: Boolean) {
        // Changes only the flag and leaves the orientation and the listener untouched.
        this.fullscreen = fullscreen
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        playing = isPlaying
        playPauseButton.setImageResource(if (isPlaying) R.drawable.ic_pause_video else R.drawable.ic_play_video)
    }

    override fun onYouTubePlayerEnterFullScreen() {
        fullscreen = true
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        listener.onFullscreenChanged(true)
    }

    override fun onYouTubePlayerExitFullScreen() {
        fullscreen = false
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        listener.onFullscreenChanged(false)
    }

    companion object {
        /** The speeds the speed button steps through. */
        val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
    }
}
