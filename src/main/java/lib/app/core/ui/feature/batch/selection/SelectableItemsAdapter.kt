/*
 * Keeps the full item list and a filtered copy for display, while the check state comes from a map
 * of selected items keyed by itemId. Because of that map, a row filtered out and back in stays
 * checked. Checks arrive either from setSelectedItems or from the user's taps through toggle. Both
 * update the map, mark the item itself and report the new count to the listener.
 */
package lib.app.core.ui.feature.batch.selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.Selectable
import co.valmera.stdy.R
import java.util.Locale

/**
 * The list of the multiple-selection screen: every item with a check box, filtered by name, with
 * the checked items kept by id across filtering and reported by count to the listener.
 */
class SelectableItemsAdapter(private val items: ArrayList<Selectable>) :
    RecyclerView.Adapter<SelectableItemsAdapter.ViewHolder>() {

    interface SelectionListener {
        fun onItemCountChanged(selectedUserCount: Int)
    }

    /**
     * Insertion-ordered and keyed by id, so a duplicate id holds one entry and the count is the
     * number of distinct ids.
     */
    private val selectedItems = LinkedHashMap<String, Selectable>()
    /**
     * A copy, so filtering replaces this list and never changes items.
     */
    private var shownItems: List<Selectable> = ArrayList(items)
    private var selectionListener: SelectionListener? = null

    fun setSelectionListener(listener: SelectionListener) {
        selectionListener = listener
    }

    /**
     * Marks the given items as checked again (matched by id among this list's items).
     */
    fun setSelectedItems(selected: List<Selectable>) {
        selectedItems.clear()
        for (item in selected) {
            // Uses this list's own instance so later taps change the same object; an id not in the
            // list still counts, with the given item stored.
            val own = items.firstOrNull { it.itemId == item.itemId } ?: item
            own.setIsSelected(true)
            selectedItems[own.itemId] = own
        }
        notifyDataSetChanged()
        selectionListener?.onItemCountChanged(selectedItems.size)
    }

    fun getSelectedItemsMap(): Map<String, Selectable> = selectedItems

    /**
     * Shows only the items whose name contains the query (case-insensitive); an empty query shows
     * them all.
     */
    fun filter(query: String) {
        // Example: " Ram " becomes "ram" and matches "Ramesh". A null name compares as empty and
        // so matches no non-empty query. The selection is left untouched.
        val q = query.trim().lowercase(Locale.getDefault())
        shownItems = if (q.isEmpty()) ArrayList(items)
        else items.filter { (it.itemName ?: "").lowercase(Locale.getDefault()).contains(q) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_selectable, parent, false))

    override fun getItemCount(): Int = shownItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = shownItems[position]
        holder.name.text = item.itemName
        // Detached first, because setting isChecked on a recycled box would otherwise run the
        // previous row's listener and toggle the wrong item.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = selectedItems.containsKey(item.itemId)
        holder.check.setOnCheckedChangeListener { _, checked -> toggle(item, checked) }
        // Flipping the box fires its change listener, so a row tap goes through toggle as well.
        holder.itemView.setOnClickListener { holder.check.isChecked = !holder.check.isChecked }
    }

    private fun toggle(item: Selectable, checked: Boolean) {
        item.setIsSelected(checked)
        if (checked) selectedItems[item.itemId] = item else selectedItems.remove(item.itemId)
        selectionListener?.onItemCountChanged(selectedItems.size)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_item_name)
        val check: CheckBox = view.findViewById(R.id.cb_item)
    }
}
