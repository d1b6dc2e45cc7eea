/*
 * Lists Selectable items by name and reports the tapped item's id, which may be null, to the
 * listener. The adapter never changes selection flags itself, so a new choice only shows after the
 * caller updates the items and rebinds.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.Selectable
import co.valmera.stdy.R

/**
 * A list of selectable items to pick one from; the picked item's id goes to the listener. With
 * markSelected, items already selected are shown as such.
 */
class SelectSingleItemAdapterNew(
    private val context: Context,
    items: List<Selectable>?,
    private val markSelected: Boolean,
    private val listener: SelectionListener
) : RecyclerView.Adapter<SelectSingleItemAdapterNew.ItemViewHolder>() {

    /**
     * A null list is treated as empty; a given list is held as it is, not copied.
     */
    private val items: List<Selectable> = items ?: emptyList()

    interface SelectionListener {
        fun onItemSelected(catId: String?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_single_new, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.itemName
        // With markSelected false, no row ever looks selected, whatever the item's own flag says.
        holder.name.isSelected = markSelected && item.isSelected
        holder.itemView.setOnClickListener { listener.onItemSelected(item.itemId) }
    }

    override fun getItemCount(): Int = items.size

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_item_name)
    }
}
