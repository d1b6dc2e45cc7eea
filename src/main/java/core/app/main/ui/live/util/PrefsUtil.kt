/*
 * Opens the live screens' preferences file by one fixed name in private mode, so every caller
 * reads and writes the same store.
 */
package core.app.main.ui.live.util

import android.content.Context
import android.content.SharedPreferences

/** The live screens' own preferences (video profile, stats, mirror settings). */
object PrefsUtil {
    private const val PREFS_NAME = "live_rtc_prefs"

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
