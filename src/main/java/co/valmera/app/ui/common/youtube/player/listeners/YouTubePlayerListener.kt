/*
 * YouTubePlayerView calls onYouTubePlayerReady on registration when the player already exists. It
 * routes every play, pause and stop event to onPlayStateChanged.
 */
package co.valmera.app.ui.common.youtube.player.listeners

import co.valmera.app.ui.common.youtube.player.YouTubePlayer

/**
 * Callbacks of the in-app YouTube player: ready once, then each change of its playing state.
 */
interface YouTubePlayerListener {
    fun onYouTubePlayerReady(youTubePlayer: YouTubePlayer)
    fun onPlayStateChanged(isPlaying: Boolean)
}
