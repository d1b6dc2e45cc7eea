package co.valmera.app.ui.common.chat.chatwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.stdy.R

/**
 * Batches or courses as checkboxes, ticked when their id is in the selected filters. A tick tells
 * the listener the row's position and the section; with single choice, ticking a row unticks the
 * others. canLoadMore is asked before the last row is bound.
 */
class FilterCheckboxAdapter(
    private val context: Context,
    private val items: ArrayList<UserType>,
    private val section: Int,
    private val multiSelect: Boolean,
    private val listener: Listener,
    private val canLoadMore: () -> Boolean
) : RecyclerView.Adapter<FilterCheckboxAdapter.ViewHolder>() {

    interface Listener {
        fun onItemChecked(position: Int, section: Int, checked: Boolean)
    }

    private var selectedFilters: Map<Int, UserType> = HashMap()

    fun setSelectedFilters(selected: Map<Int, UserType>) {
        selectedFilters = selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_checkbox, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = item.name
        holder.checkBox.isChecked = selectedFilters.containsKey(item.id)
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
            if (checked && !multiSelect) {
                items.forEachIndexed { index, other ->
                    if (index != pos && selectedFilters.containsKey(other.id)) listener.onItemChecked(index, section, false)
                }
            }
            listener.onItemChecked(pos, section, checked)
            if (!multiSelect) notifyDataSetChanged()
        }
        if (position == items.size - 1) canLoadMore()
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)
}
