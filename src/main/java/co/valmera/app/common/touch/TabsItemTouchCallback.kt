/*
 * Drives drag-to-reorder for the tab rows of TabsOrderAdapter. A long press starts a vertical
 * drag, and each step hands the row's old and new positions to moveItem. The swipe flags are zero,
 * so onSwiped is never called.
 */
package co.valmera.app.common.touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.TabsOrderAdapter

/**
 * Drag up or down (long press) to move a tab row; no swipe.
 */
class TabsItemTouchCallback(private val adapter: TabsOrderAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true tells ItemTouchHelper that the move was applied.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = true
}
