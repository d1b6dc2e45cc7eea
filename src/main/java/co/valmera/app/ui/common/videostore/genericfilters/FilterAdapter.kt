/*
 * Shows one store filter's values as check box or radio rows, with the ticked state read from a
 * selection map keyed by value id. Taps only become onItemSelected calls; the adapter never edits
 * that map, so it must be updated and the rows rebound. While collapsed, getItemCount trims the
 * rows to maxItems. addItems appends or replaces values, then reports the new range and the ticked
 * count.
 */
package co.valmera.app.ui.common.videostore.genericfilters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppConstants
import co.valmera.app.data.model.base.NameId
import co.valmera.stdy.R

/**
 * The values of a store filter with a check box (CHECK) or radio button (RADIO) each; ticked
 * values are those whose id is in the selected map. While collapsed, only the first maxItems
 * values show (maxItems -1: all of them).
 */
class FilterAdapter(
    private val maxItems: Int,
    private var collapsed: Boolean,
    private val selectionType: AppConstants.SelectionType,
    private val items: ArrayList<NameId>,
    private val listener: FilterListener
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    interface FilterListener {
        fun onItemSelected(position: Int, selectedItem: NameId, isChecked: Boolean)

        /**
         * The list changed from positionStart (itemCount rows); rows rangeStart..rangeEnd show,
         * selectedCount values are ticked.
         */
        fun onItemRangeChanged(positionStart: Int, itemCount: Int, rangeStart: Int, rangeEnd: Int, selectedCount: Int)
    }

    private var selected: HashMap<Int, NameId> = HashMap()

    /**
     * The map of ticked values by id; the adapter reads it, the listener keeps it up to date.
     */
    fun setSelectedItems(selectedItems: HashMap<Int, NameId>) {
        selected = selectedItems
        notifyDataSetChanged()
    }

    fun addItems(append: Boolean, list: ArrayList<NameId>) {
        val start = if (append) items.size else 0
        if (!append) items.clear()
        items.addAll(list)
        notifyDataSetChanged()
        // The range starts at the old size when appending and at 0 when replacing. rangeEnd
        // follows the trimmed count: with maxItems 5, collapsed and 12 values it is 4, and with no
        // values it is -1. The ticked count covers every value, shown or not.
        listener.onItemRangeChanged(start, list.size, 0, itemCount - 1, items.count { selected.containsKey(it.id) })
    }

    override fun getItemCount(): Int =
        if (collapsed && maxItems >= 0) minOf(maxItems, items.size) else items.size

    override fun getItemViewType(position: Int): Int = selectionType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // Every row shares one view type taken from the selection type, so one adapter never mixes
        // layouts; anything other than RADIO gets the check box layout.
        val layout = if (viewType == AppConstants.SelectionType.RADIO.ordinal) R.layout.item_filter_radio else R.layout.item_filter_check
        return FilterViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // The old listener is removed before the ticked state is set, so rebinding a recycled row
        // does not fire onItemSelected.
        holder.button.setOnCheckedChangeListener(null)
        holder.button.isChecked = selected.containsKey(item.id)
        holder.button.setOnCheckedChangeListener { _, checked ->
            listener.onItemSelected(holder.adapterPosition, item, checked)
        }
        holder.itemView.setOnClickListener {
            // A tap can tick a radio row but never untick it. CompoundButton calls its listener
            // only on a real change, so tapping a radio that is already ticked reports nothing.
            if (selectionType == AppConstants.SelectionType.RADIO) holder.button.isChecked = true
            else holder.button.toggle()
        }
    }

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val button: CompoundButton = view.findViewById(R.id.cb_filter)
        val name: TextView = view.findViewById(R.id.tv_filter_name)
    }
}
