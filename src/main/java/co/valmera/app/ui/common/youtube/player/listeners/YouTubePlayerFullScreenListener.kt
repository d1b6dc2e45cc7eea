/*
 * YouTubePlayerView calls these only on a real change of its fullscreen flag, never twice in a row
 * for the same direction.
 */
package co.valmera.app.ui.common.youtube.player.listeners

/**
 * Told when a YouTubePlayerView enters or leaves fullscreen.
 */
interface YouTubePlayerFullScreenListener {
    fun onYouTubePlayerEnterFullScreen()
    fun onYouTubePlayerExitFullScreen()
}
