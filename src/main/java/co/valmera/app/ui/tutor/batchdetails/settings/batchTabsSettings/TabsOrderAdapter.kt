/*
 * Holds the batch's tabs for reordering and toggling, and edits the caller's list in place. Drags
 * reorder the list through moveItem, and the switches write isActive straight into each tab. So
 * getItems returns the edited list itself, ready to send.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel
import co.valmera.stdy.R
import java.util.Collections

/**
 * The batch's tabs in their current order, each with its label and a switch that shows or hides
 * it; rows are moved by dragging (TabsItemTouchCallback calls moveItem).
 */
class TabsOrderAdapter(private val context: Context, private val items: ArrayList<BatchTabsModel>) :
    RecyclerView.Adapter<TabsOrderAdapter.TabViewHolder>() {

    /** The kind of batch the tabs belong to (ONLINE or OFFLINE), as the screen was opened. */
    var batchType: String = "ONLINE"
        private set

    fun setBatchType(batchType: String) {
        this.batchType = batchType
    }

    fun getItems(): ArrayList<BatchTabsModel> = items

    /**
     * Moves one item through a chain of adjacent swaps. Example: for [A,B,C,D], moving from 1 to 3
     * swaps 1 with 2, then 2 with 3, giving [A,C,D,B]; moving from 3 to 1 gives [A,D,B,C]. Equal
     * positions swap nothing.
     */
    fun moveItem(from: Int, to: Int) {
        if (from < to) {
            for (i in from until to) Collections.swap(items, i, i + 1)
        } else {
            for (i in from downTo to + 1) Collections.swap(items, i, i - 1)
        }
        notifyItemMoved(from, to)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder =
        TabViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab_order, parent, false))

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val tab = items[position]
        holder.label.text = tab.label
        // Removed before setting isChecked. Otherwise the listener left over from the tab this
        // recycled row showed before would fire and flip that tab's flag.
        holder.active.setOnCheckedChangeListener(null)
        // A tab with no flag counts as shown, as the batch screens treat it.
        holder.active.isChecked = tab.isActive != 0
        holder.active.setOnCheckedChangeListener { _, checked -> tab.isActive = if (checked) 1 else 0 }
    }

    override fun getItemCount(): Int = items.size

    class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertion fails at creation when item_tab_order lacks the view.
         */
        val label: TextView = view.findViewById<TextView>(R.id.tv_tab_label)!!
        val active: SwitchCompat = view.findViewById<SwitchCompat>(R.id.switch_tab_active)!!
    }
}
