/*
 * Reads the display width in pixels from the context's current display metrics.
 */
package core.app.main.ui.live.util

import android.content.Context

/** Screen measures for the live screens. */
object ScreenUtil {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
