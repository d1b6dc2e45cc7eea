/*
 * Implements both callbacks as empty bodies, so a subclass that overrides neither is a listener
 * that ignores every event.
 */
package co.valmera.app.ui.common.youtube.player.listeners

import co.valmera.app.ui.common.youtube.player.YouTubePlayer

/**
 * A YouTubePlayerListener with empty callbacks, so a listener overrides only what it needs.
 */
abstract class AbstractYouTubePlayerListener : YouTubePlayerListener {
    override fun onYouTubePlayerReady(youTubePlayer: YouTubePlayer) {}
    override fun onPlayStateChanged(isPlaying: Boolean) {}
}
