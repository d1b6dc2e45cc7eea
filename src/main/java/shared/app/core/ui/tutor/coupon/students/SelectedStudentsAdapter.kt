/*
 * Shows the students a coupon is given to in a RecyclerView, one item_coupon_entity row per model
 * with its name and sub-text. replaceItems swaps the whole list when a refresh arrives, and
 * addItems appends a later page. Each sends the narrowest change notice that fits.
 */
package shared.app.core.ui.tutor.coupon.students

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponEntityModel
import co.valmera.stdy.R

/**
 * The students a coupon is given to, one row each: the name and its mobile number.
 */
class SelectedStudentsAdapter(private val context: Context) : RecyclerView.Adapter<SelectedStudentsAdapter.ItemHolder>() {

    private val items = ArrayList<CouponEntityModel>()

    /**
     * A null list just empties the rows. notifyDataSetChanged is used because every position may
     * have changed.
     */
    fun replaceItems(list: List<CouponEntityModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addItems(list: List<CouponEntityModel>?) {
        // A null or empty page changes nothing and sends no notice.
        if (list.isNullOrEmpty()) return
        val start = items.size
        items.addAll(list)
        // Only the new range is announced. For example, 40 rows plus a page of 7 inserts positions
        // 40 to 46.
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_entity, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.subText.text = item.subText
        // Set on every bind because holders are reused. An empty or null sub-text hides the view
        // instead of leaving a blank line.
        holder.subText.visibility = if (item.subText.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = items.size

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_entity_name)
        val subText: TextView = view.findViewById(R.id.tv_entity_subtext)
    }
}
