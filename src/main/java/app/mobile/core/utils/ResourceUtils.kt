/*
 * Loads drawables with their bounds already set.
 */
package app.mobile.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Resource look-ups for the screens.
 */
object ResourceUtils {
    /** The drawable with its bounds set to its own size, as EditText.setError needs it. */
    @JvmStatic
    fun getDrawable(resId: Int, context: Context): Drawable? {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        // A freshly loaded drawable has empty bounds, so without this it would draw at zero size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }
}
