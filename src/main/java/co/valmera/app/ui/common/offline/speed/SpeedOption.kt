/*
 * Holds a nullable rate and label; as a data class, two options are equal when both values match.
 */
package co.valmera.app.ui.common.offline.speed

/**
 * One entry of the player's playback-speed menu: the rate and its label ("1X NORMAL").
 */
data class SpeedOption(private val speed: Float?, private val label: String?) {
    fun speed(): Float? = speed

    fun label(): String? = label
}
