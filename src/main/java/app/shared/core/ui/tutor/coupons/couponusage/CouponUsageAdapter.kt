/*
 * Shows a coupon's redemptions in a RecyclerView. The list is replaced by replaceItems and
 * extended by addItems, the latter notifying only the inserted range. A tap on a row passes that
 * redemption to the listener.
 */
package app.shared.core.ui.tutor.coupons.couponusage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.valmera.stdy.R

/**
 * A coupon's redemptions, one row each (student, course, date); a tap shows that redemption's
 * price breakdown.
 */
class CouponUsageAdapter(private val context: Context, private val listener: AdapterListener) :
    RecyclerView.Adapter<CouponUsageAdapter.RedemptionHolder>() {

    interface AdapterListener {
        fun showCouponDetails(data: CouponRedemptionModel?)
    }

    /**
     * The adapter owns this list and copies given pages into it.
     */
    private val items = ArrayList<CouponRedemptionModel>()

    /**
     * A null list empties the adapter.
     */
    fun replaceItems(list: List<CouponRedemptionModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * A null or empty page changes nothing and notifies nothing.
     */
    fun addItems(list: List<CouponRedemptionModel>?) {
        if (list.isNullOrEmpty()) return
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedemptionHolder {
        return RedemptionHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_redemption, parent, false))
    }

    override fun onBindViewHolder(holder: RedemptionHolder, position: Int) {
        val item = items[position]
        holder.studentName.text = item.studentName
        holder.courseName.text = item.courseName
        holder.redeemedOn.text = item.redeemedOn
        // The listener receives the row's own redemption, captured when the row is bound.
        holder.itemView.setOnClickListener { listener.showCouponDetails(item) }
    }

    override fun getItemCount(): Int = items.size

    class RedemptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val studentName: TextView = view.findViewById(R.id.tv_redemption_student)
        val courseName: TextView = view.findViewById(R.id.tv_redemption_course)
        val redeemedOn: TextView = view.findViewById(R.id.tv_redemption_date)
    }
}
