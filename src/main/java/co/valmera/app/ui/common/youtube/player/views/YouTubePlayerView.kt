package co.valmera.app.ui.common.youtube.player.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerFullScreenListener
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener
import co.valmera.stdy.R
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer as ApiPlayer

/**
 * The in-app YouTube player view. It hosts the YouTube Android Player API view, hands its player to
 * the in-app YouTubePlayer listeners, lays an optional custom controls layout over it, keeps a
 * fullscreen state for its fullscreen listeners, and pauses/releases the player with the screen's
 * lifecycle (add it as a lifecycle observer).
 */
class YouTubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleEventObserver {

    private val apiView = com.google.android.youtube.player.YouTubePlayerView(context)
    private val listeners = LinkedHashSet<YouTubePlayerListener>()
    private val fullScreenListeners = LinkedHashSet<YouTubePlayerFullScreenListener>()
    private var player: Player? = null
    private var fullScreen = false

    /** The player page html the view was initialised with (null: the default page). */
    var playerHtml: String? = null
        private set

    init {
        addView(apiView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Starts the player; listeners added before or after are told when it is ready.
     */
    fun initialize(html: String?) {
        playerHtml = html
        apiView.initialize("", object : ApiPlayer.OnInitializedListener {
            override fun onInitializationSuccess(provider: ApiPlayer.Provider, apiPlayer: ApiPlayer, wasRestored: Boolean) {
                val ready = Player(apiPlayer)
                player = ready
                for (listener in listeners.toList()) listener.onYouTubePlayerReady(ready)
            }

            override fun onInitializationFailure(provider: ApiPlayer.Provider, result: YouTubeInitializationResult) {
                player = null
                // The video area stays empty, so the user is told, as the other YouTube screen does.
                Toast.makeText(context, R.string.video_player_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun addListener(listener: YouTubePlayerListener): Boolean {
        val added = listeners.add(listener)
        player?.let { if (added) listener.onYouTubePlayerReady(it) }
        return added
    }

    fun removeListener(listener: YouTubePlayerListener): Boolean = listeners.remove(listener)

    /**
     * Inflates the given layout over the player (its custom controls) and returns it.
     */
    fun inflateCustomLayout(@LayoutRes layoutId: Int): View {
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        addView(view)
        return view
    }

    fun addFullscreenListener(listener: YouTubePlayerFullScreenListener): Boolean = fullScreenListeners.add(listener)

    fun removeFullscreenListener(listener: YouTubePlayerFullScreenListener): Boolean = fullScreenListeners.remove(listener)

    fun isFullScreen(): Boolean = fullScreen

    fun enterFullScreen() {
        if (fullScreen) return
        fullScreen = true
        for (listener in fullScreenListeners.toList()) listener.onYouTubePlayerEnterFullScreen()
    }

    fun exitFullScreen() {
        if (!fullScreen) return
        fullScreen = false
        for (listener in fullScreenListeners.toList()) listener.onYouTubePlayerExitFullScreen()
    }

    fun toggleFullScreen() {
        if (fullScreen) exitFullScreen() else enterFullScreen()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> player?.pause()
            Lifecycle.Event.ON_DESTROY -> {
                player?.release()
                player = null
                listeners.clear()
                fullScreenListeners.clear()
            }
            else -> Unit
        }
    }

    /** The in-app player over the API's player; rate is kept for the controls (the API has none). */
    private inner class Player(private val apiPlayer: ApiPlayer) : YouTubePlayer {
        private val playerListeners = LinkedHashSet<YouTubePlayerListener>()
        var rate = 1f

        init {
            apiPlayer.setPlayerStyle(ApiPlayer.PlayerStyle.CHROMELESS)
            apiPlayer.setPlaybackEventListener(object : ApiPlayer.PlaybackEventListener {
                override fun onPlaying() = notifyPlaying(true)
                override fun onPaused() = notifyPlaying(false)
                override fun onStopped() = notifyPlaying(false)
                override fun onBuffering(isBuffering: Boolean) {}
                override fun onSeekTo(newPositionMillis: Int) {}
            })
        }

        private fun notifyPlaying(playing: Boolean) {
            for (listener in (listeners + playerListeners).toList()) listener.onPlayStateChanged(playing)
        }

        override fun loadVideo(videoId: String, startSeconds: Float) {
            apiPlayer.cueVideo(videoId)
            apiPlayer.seekToMillis((startSeconds * 1000).toInt())
            apiPlayer.play()
        }

        override fun cueVideo(videoId: String, startSeconds: Float) {
            apiPlayer.cueVideo(videoId)
            apiPlayer.seekToMillis((startSeconds * 1000).toInt())
        }

        override fun play() = apiPlayer.play()

        override fun pause() = apiPlayer.pause()

        override fun seekTo(seconds: Float) = apiPlayer.seekToMillis((seconds * 1000).toInt())

        override fun setPlaybackRate(rate: Float) {
            this.rate = rate
        }

        override fun addListener(listener: YouTubePlayerListener): Boolean = playerListeners.add(listener)

        override fun removeListener(listener: YouTubePlayerListener): Boolean = playerListeners.remove(listener)

        fun release() {
            playerListeners.clear()
            apiPlayer.release()
        }
    }
}
