/*
 * Keeps the full list and a filtered list holding the same item objects, so ticking a row in
 * search results changes that item in the full list too. Selection lives in each item's isSelected
 * flag: binding reads it, and taps and select-all write it. The searching flag, set by filter or
 * setSearching, travels with every report.
 */
package shared.app.core.ui.common.notifications.create.recipients

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.stdy.R

/**
 * All batches or courses of a recipient picker, filtered by a search text. Rows are checkboxes, or
 * radio buttons when the items' type is "radio" (then ticking one unticks the others). Every change
 * of an item's selected flag is told to the listener, with whether a search filter was active.
 */
class RecipientAdapter(
    private val context: Context,
    private val items: ArrayList<RecipientModel>,
    private val listener: OnRecipientCheckedListener
) : RecyclerView.Adapter<RecipientAdapter.ViewHolder>() {

    interface OnRecipientCheckedListener {
        fun onRecipientChecked(recipient: RecipientModel, isFromSearch: Boolean)
    }

    /**
     * A new list, but its elements are the caller's objects.
     */
    private var filteredItems: ArrayList<RecipientModel> = ArrayList(items)
    private var searching = false

    fun setSearching(searching: Boolean) {
        this.searching = searching
    }

    /**
     * Shows the items whose name contains the query (any case); null shows them all.
     */
    fun filter(query: String?) {
        // An empty query counts as no search, the same as null.
        searching = !query.isNullOrEmpty()
        filteredItems = if (query.isNullOrEmpty()) ArrayList(items)
        else ArrayList(items.filter { it.name?.contains(query, ignoreCase = true) == true })
        notifyDataSetChanged()
    }

    fun getFilteredList(): ArrayList<RecipientModel> = filteredItems

    /**
     * True when every shown row is ticked (and there is at least one).
     */
    fun areAllSelected(): Boolean = filteredItems.isNotEmpty() && filteredItems.all { it.isSelected }

    /**
     * Ticks (1) or unticks (0) every shown row.
     */
    fun updateSelectAll(state: Int) {
        // Any state other than 1 unticks, so 2 behaves as 0.
        val select = state == 1
        filteredItems.forEach { item ->
            if (item.isSelected != select) {
                item.isSelected = select
                listener.onRecipientChecked(item, searching)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recipient, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = filteredItems[position]
        // Radio or checkbox is decided per item; both views are bound and the unused one is
        // hidden.
        val radio = item.type == "radio"
        holder.name.text = item.name
        holder.checkBox.visibility = if (radio) View.GONE else View.VISIBLE
        holder.radioButton.visibility = if (radio) View.VISIBLE else View.GONE
        holder.checkBox.isChecked = item.isSelected
        holder.radioButton.isChecked = item.isSelected
        holder.itemView.setOnClickListener {
            if (radio) {
                // Tapping a radio row that is already ticked does nothing and reports nothing.
                if (item.isSelected) return@setOnClickListener
                // Unticks across the full list, not just the shown rows, so a radio ticked before
                // a search is still cleared; each untick is reported before the new pick.
                items.filter { it.isSelected && it !== item }.forEach { other ->
                    other.isSelected = false
                    listener.onRecipientChecked(other, searching)
                }
                item.isSelected = true
                // A full redraw, because rows other than this one may have been unticked.
                notifyDataSetChanged()
            } else {
                item.isSelected = !item.isSelected
                notifyItemChanged(holder.adapterPosition)
            }
            // Reached by both branches: ticking B while A is ticked reports A unticked, then B
            // ticked.
            listener.onRecipientChecked(item, searching)
        }
    }

    override fun getItemCount(): Int = filteredItems.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_recipient_name)
        val checkBox: CheckBox = view.findViewById(R.id.cb_recipient)
        val radioButton: RadioButton = view.findViewById(R.id.rb_recipient)
    }
}
