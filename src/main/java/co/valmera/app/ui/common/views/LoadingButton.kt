/*
 * Lays out an icon, a spinner and a label in one centred row and swaps the icon for the spinner
 * while loading. setLoading is the only state change, and the loading state is read back from the
 * spinner's visibility rather than kept in a separate flag.
 */
package co.valmera.app.ui.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A button with an icon and a label that turns into a spinner with a label (e.g. "Verifying...")
 * while its action runs.
 */
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val progress = ProgressBar(context)
    private val label = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        isClickable = true
        // The icon and the spinner share a 20 dp square; at density 3.0 that is 60 px.
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        addView(progress, LayoutParams(size, size))
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Both start hidden, so the row shows only the label until setLoading is called.
        progress.visibility = View.GONE
        icon.visibility = View.GONE
    }

    /**
     * Shows the spinner (loading) or the icon (when iconRes is not 0) beside the given label.
     */
    @JvmOverloads
    fun setLoading(loading: Boolean, text: String, iconRes: Int = 0) {
        label.text = text
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        // Loading wins over an icon: setLoading(true, text, iconRes) hides the icon whatever
        // iconRes is.
        if (!loading && iconRes != 0) {
            icon.setImageResource(iconRes)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }
        isClickable = !loading
    }

    fun getText(): CharSequence = label.text

    fun isLoading(): Boolean = progress.visibility == View.VISIBLE
}
