/*
 * Shows the rows of a price breakdown as title and amount pairs. The adapter owns its list of rows
 * and fills it again whenever setPriceDetails is called.
 */
package app.core.shared.ui.common.bundle.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.CouponDetailModel.PriceDetail
import co.valmera.stdy.R

/**
 * The price breakdown of the selected courses, one row per item.
 */
class PriceDetailAdapter : RecyclerView.Adapter<PriceDetailAdapter.Holder>() {

    private val rows = ArrayList<PriceDetail>()

    /**
     * The rows are copied into the adapter's own list, so later changes to the caller's list are
     * not shown. The whole list is then redrawn.
     */
    fun setPriceDetails(details: ArrayList<PriceDetail>) {
        rows.clear()
        rows.addAll(details)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_bundle_price_detail, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = rows[position].title
        // Both values are shown exactly as the row holds them, with no formatting.
        holder.amount.text = rows[position].amount
    }

    override fun getItemCount() = rows.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_price_detail_title)
        val amount: TextView = view.findViewById(R.id.tv_price_detail_amount)
    }
}
