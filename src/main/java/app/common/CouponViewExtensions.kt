/*
 * Kotlin extensions for small icons: loading a drawable resource, tinting a drawable, and using
 * Glide to put a remote image at the start of a TextView, sized to one line of text and optionally
 * tinted.
 */
package app.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A drawable resource, or null when it cannot be loaded.
 */
fun loadDrawable(drawableRes: Int, context: Context): Drawable? = ContextCompat.getDrawable(context, drawableRes)

/**
 * Tints a (badge) background in the given colour.
 */
fun Drawable.setColorTint(color: Int) {
    // mutate() gives this drawable its own state, so the tint does not spread to other drawables
    // from the same resource.
    DrawableCompat.setTint(DrawableCompat.wrap(mutate()), color)
}

/**
 * Puts the image at url in front of the text, tinted in the colour given as "#RRGGBB" or
 * "#AARRGGBB"; no url removes the image.
 */
fun TextView.setImageFromUrl(url: String?, tintColor: String?) {
    if (url.isNullOrBlank()) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        return
    }
    val textView = this
    Glide.with(context).load(url).into(object : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // The icon is a square one text line high; lineHeight 48 gives bounds 0,0,48,48, which
            // setCompoundDrawablesRelative uses as they are.
            val size = textView.lineHeight
            val icon = resource.mutate()
            icon.setBounds(0, 0, size, size)
            tintColor?.let {
                try {
                    // A colour string that does not parse throws and is caught, leaving the icon
                    // untinted.
                    icon.setColorTint(Color.parseColor(it))
                } catch (e: IllegalArgumentException) {
                }
            }
            textView.setCompoundDrawablesRelative(icon, null, null, null)
        }

        // Glide calls this when the request is cleared, so the icon is removed rather than left
        // showing a released image.
        override fun onLoadCleared(placeholder: Drawable?) {
            textView.setCompoundDrawablesRelative(null, null, null, null)
        }
    })
}
