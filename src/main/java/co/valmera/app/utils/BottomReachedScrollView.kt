/*
 * Checks on every scroll change whether the first child has been scrolled to its end, and then
 * calls the one stored listener, which replaces any earlier one.
 */
package co.valmera.app.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that tells a listener when its content has been scrolled to the bottom (the
 * declaration dialog shows its accept box then).
 */
class BottomReachedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    private var onBottomReached: (() -> Unit)? = null

    fun setOnBottomReachedListener(listener: () -> Unit) {
        onBottomReached = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val child = getChildAt(0) ?: return
        // For example, a view 800 high with no padding over a 2000-high child fires from t = 1200,
        // and again on each scroll change that stays there.
        if (t + height >= child.height + paddingTop + paddingBottom) {
            onBottomReached?.invoke()
        }
    }
}
