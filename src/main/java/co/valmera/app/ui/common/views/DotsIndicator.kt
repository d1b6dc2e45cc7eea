/*
 * Builds one small oval view per adapter page of a ViewPager and recolours them whenever the pager
 * reports a newly selected page. setViewPager is the single entry point: it detaches from any
 * previous pager, rebuilds the dots from the adapter's count at that moment, and paints the
 * current page.
 */
package co.valmera.app.ui.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots under a ViewPager: one per page, the current one filled.
 */
class DotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var pager: ViewPager? = null

    private val listener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setViewPager(viewPager: ViewPager?) {
        // Unhooking the old pager first stops its page changes from repainting these dots.
        pager?.removeOnPageChangeListener(listener)
        pager = viewPager
        removeAllViews()
        // A null pager or adapter gives no dots, and a later change in page count needs another
        // call to rebuild them.
        val count = viewPager?.adapter?.count ?: 0
        // Dots are 8 dp square with half a dot of margin on each side; at density 2.0 that is 16
        // px dots with 16 px between neighbours.
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            val dot = View(context)
            val params = LayoutParams(size, size)
            params.setMargins(size / 2, 0, size / 2, 0)
            addView(dot, params)
        }
        viewPager?.addOnPageChangeListener(listener)
        select(viewPager?.currentItem ?: 0)
    }

    fun getSelectedPosition(): Int = pager?.currentItem ?: 0

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setColor(if (i == position) Color.DKGRAY else Color.LTGRAY)
            getChildAt(i).background = shape
        }
    }
}
