/*
 * Contract a playable video item meets so the player and its data sources can read it without
 * knowing the concrete type.
 */
package co.valmera.app.data.model.content

import java.io.Serializable

/**
 * A video the ExoPlayer screen can play, online or downloaded: its address and title, the
 * watch limits (YesNo flags with the remaining count and duration), the last seek position and
 * the download/cache settings the application's data sources need.
 */
interface PlaybackContent : Serializable {
    /**
     * Every accessor returns a nullable value, so an item may leave any detail unknown and callers
     * must handle null.
     */
    fun id(): String?
    fun title(): String?
    fun url(): String?
    fun lastSeek(): Long?
    fun isCountLimited(): Int?
    fun isDurationLimited(): Int?
    fun remainingCount(): Int?

    /** Remaining watch time in milliseconds. */
    fun remainingDuration(): Long?
    fun magicSuffix(): String?
    fun downloadStatus(): Int?
    fun cacheMode(): Int?
}
