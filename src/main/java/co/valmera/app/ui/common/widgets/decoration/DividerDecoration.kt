/*
 * Reserves space under every row except the last in getItemOffsets, then paints the divider into
 * that space in onDraw, spanning the list's width inside its horizontal padding.
 */
package co.valmera.app.ui.common.widgets.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the given drawable as a divider below every row of a vertical list except the last.
 */
class DividerDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items only positions 0 to 3 get an offset; an empty adapter gives count - 1 = -1,
        // so no row does.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            // A drawable that reports no intrinsic height (-1, as a ColorDrawable does) still gets
            // a 1 px line.
            outRect.bottom = divider.intrinsicHeight.coerceAtLeast(1)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= count - 1) continue
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(left, top, right, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(c)
        }
    }
}
