/*
 * Maps an environment's verticals by position (0 primary, 1 secondary, 2 tertiary) to each one's
 * selected URL. It returns an empty string when the vertical or its selected index does not exist.
 */
package co.valmera.app.data.network.env

/**
 * The selected URL of each vertical of an environment.
 */
object BuildInfoUtils {
    @JvmStatic
    fun getPrimaryUrl(env: Environment): String = selectedUrl(env, 0)

    @JvmStatic
    fun getSecondaryUrl(env: Environment): String = selectedUrl(env, 1)

    @JvmStatic
    fun getTertiaryUrl(env: Environment): String = selectedUrl(env, 2)

    private fun selectedUrl(env: Environment, vertical: Int): String {
        val entry = env.getVerticals().getOrNull(vertical) ?: return ""
        return entry.getUrls().getOrElse(entry.getSelectedIndex()) { "" }
    }
}
