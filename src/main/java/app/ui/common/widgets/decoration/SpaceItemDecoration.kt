/*
 * A RecyclerView decoration that adds a fixed gap after every item except the last. It picks the
 * right or the bottom edge by the orientation it is given.
 */
package app.ui.common.widgets.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves space (in pixels) between the items of a list: below each item but the last for a
 * vertical list (orientation 1, RecyclerView.VERTICAL), after each item but the last for a
 * horizontal one (0).
 */
class SpaceItemDecoration(private val space: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter the count is 0, so count - 1 is -1 and every item is skipped.
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none. Views that are
        // being removed report NO_POSITION and get none as well.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) return
        // Any orientation other than HORIZONTAL is treated as vertical.
        if (orientation == RecyclerView.HORIZONTAL) outRect.right = space else outRect.bottom = space
    }
}
