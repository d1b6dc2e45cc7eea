/*
 * Binds a caller-owned list of RecipientModel to item_recipient rows, each showing the name with a
 * checkbox or a radio button. The selection lives in each item's isSelected, which clicks flip in
 * place, so the caller's list always holds the current picks. updateItems swaps in a new list and
 * rebinds everything.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients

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
 * Recipient groups as ticked rows (a radio button when the item's type is "radio"). Ticking a row
 * flips the item's selected flag and tells the listener.
 */
class RecipientAdapter(
    private val context: Context,
    private var items: ArrayList<RecipientModel>,
    private val listener: OnRecipientSelectedListener
) : RecyclerView.Adapter<RecipientAdapter.ViewHolder>() {

    interface OnRecipientSelectedListener {
        fun onSelectionChanged(recipient: RecipientModel, value: Boolean)
    }

    /**
     * Keeps the given list itself, not a copy, and redraws all rows.
     */
    fun updateItems(newItems: ArrayList<RecipientModel>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recipient, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Only the exact type "radio" gets a radio button; any other or null type gets a checkbox.
        val radio = item.type == "radio"
        holder.name.text = item.name
        holder.checkBox.visibility = if (radio) View.GONE else View.VISIBLE
        holder.radioButton.visibility = if (radio) View.VISIBLE else View.GONE
        // Both widgets take the state, so the visible one is right after the row is recycled.
        holder.checkBox.isChecked = item.isSelected
        holder.radioButton.isChecked = item.isSelected
        // The click listener is set on the whole row, not on the widgets, and is reset on every
        // bind.
        holder.itemView.setOnClickListener {
            // Only this item changes: tapping a selected radio row clears it, and other radio rows
            // stay as they are unless the listener changes them.
            item.isSelected = !item.isSelected
            // adapterPosition is read at click time, so the right row redraws even if positions
            // shifted after binding.
            notifyItemChanged(holder.adapterPosition)
            listener.onSelectionChanged(item, item.isSelected)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The views are looked up once per holder.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_recipient_name)
        val checkBox: CheckBox = view.findViewById(R.id.cb_recipient)
        val radioButton: RadioButton = view.findViewById(R.id.rb_recipient)
    }
}
