/*
 * Keeps its own list of coupon rows. updateList replaces it and redraws everything, while
 * appendList adds a page and notifies only the inserted range, which suits paging. Binding fills
 * the texts, applies the status colour when it parses, and sends taps on the card and on the
 * options icon to the single CouponClickListener.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel
import co.valmera.stdy.R

/**
 * The coupon cards: code, name, discount text, status and type. A tap on the card opens the
 * coupon, the menu icon its options.
 */
class CouponListingAdapter(private val listener: CouponClickListener) : RecyclerView.Adapter<CouponListingAdapter.CouponHolder>() {

    /**
     * Implemented by the screen: a tap on the card and a tap on the options icon reach it with the
     * row's model.
     */
    interface CouponClickListener {
        fun onCouponCardClick(couponListingModel: CouponListingModel)

        fun showCouponOptions(couponListingModel: CouponListingModel)
    }

    private val items = ArrayList<CouponListingModel>()

    fun updateList(list: List<CouponListingModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun appendList(list: List<CouponListingModel>?) {
        // A null or empty page leaves the rows and the notifications untouched.
        if (list.isNullOrEmpty()) return
        val start = items.size
        items.addAll(list)
        // For example, 20 rows plus a page of 20 notifies inserts at positions 20 to 39 only.
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        // Inflates with the parent's context, since the adapter is given no context of its own.
        return CouponHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_listing, parent, false))
    }

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        val item = items[position]
        holder.code.text = item.code?.value
        holder.name.text = item.name
        holder.description.text = item.description
        // Shows the status title, or its raw value when there is no title. The type line below
        // works the same way.
        holder.status.text = item.status?.title ?: item.status?.value
        // A colour string that Color.parseColor cannot read is caught and leaves the text colour
        // as it was.
        item.status?.color?.let { color ->
            try {
                holder.status.setTextColor(Color.parseColor(color))
            } catch (e: IllegalArgumentException) {
            }
        }
        holder.type.text = item.type?.title ?: item.type?.value
        // The click lambdas capture this row's model, so a tap reports the item that was bound.
        holder.itemView.setOnClickListener { listener.onCouponCardClick(item) }
        holder.options.setOnClickListener { listener.showCouponOptions(item) }
    }

    override fun getItemCount(): Int = items.size

    class CouponHolder(view: View) : RecyclerView.ViewHolder(view) {
        val code: TextView = view.findViewById(R.id.tv_coupon_code)
        val name: TextView = view.findViewById(R.id.tv_coupon_name)
        val description: TextView = view.findViewById(R.id.tv_coupon_description)
        val status: TextView = view.findViewById(R.id.tv_coupon_status)
        val type: TextView = view.findViewById(R.id.tv_coupon_type)
        val options: ImageView = view.findViewById(R.id.iv_coupon_options)
    }
}
