/*
 * Keeps its own copy of the rows, so later changes to the caller's list do not reach the adapter.
 * updateList swaps the whole set, and binding puts the three strings of each item straight into
 * the row's text views, with no formatting applied.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryItemModel
import co.valmera.stdy.R

/**
 * The changes of a coupon's history, one row each: what changed, by whom and when.
 */
class CouponHistoryAdapter(private val context: Context) : RecyclerView.Adapter<CouponHistoryAdapter.HistoryHolder>() {

    /**
     * Owned by the adapter. updateList copies the elements in rather than keeping the caller's
     * list.
     */
    private val items = ArrayList<CouponHistoryItemModel>()

    /**
     * Replaces the rows; null clears them.
     */
    fun updateList(list: List<CouponHistoryItemModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        // Every row may have changed, so the whole list is redrawn rather than notified range by
        // range.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        return HistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_history, parent, false))
    }

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        val item = items[position]
        holder.description.text = item.description
        holder.updatedBy.text = item.updatedBy
        holder.updatedAt.text = item.updatedAt
    }

    override fun getItemCount(): Int = items.size

    class HistoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val description: TextView = view.findViewById(R.id.tv_history_description)
        val updatedBy: TextView = view.findViewById(R.id.tv_history_updated_by)
        val updatedAt: TextView = view.findViewById(R.id.tv_history_updated_at)
    }
}
