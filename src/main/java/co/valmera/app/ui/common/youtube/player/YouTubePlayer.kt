/*
 * Defines the player calls the app's screens use, with all times given in seconds as floats.
 * YouTubePlayerView's inner Player implements it over the YouTube Android Player API.
 */
package co.valmera.app.ui.common.youtube.player

import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener

/**
 * The in-app YouTube player that YouTubePlayerView hands its listeners once it is ready: cue or
 * load a video, play, pause, seek, change speed, and register listeners for its state.
 */
interface YouTubePlayer {
    fun loadVideo(videoId: String, startSeconds: Float)
    fun cueVideo(videoId: String, startSeconds: Float)
    fun play()
    fun pause()
    fun seekTo(seconds: Float)
    fun setPlaybackRate(rate: Float)
    /**
     * In the view's implementation, this is true only when the listener was not already
     * registered.
     */
    fun addListener(listener: YouTubePlayerListener): Boolean
    fun removeListener(listener: YouTubePlayerListener): Boolean
}
