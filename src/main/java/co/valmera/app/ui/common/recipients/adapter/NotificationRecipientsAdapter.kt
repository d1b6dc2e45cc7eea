/*
 * Binds recipient names to chip rows and shows each row's remove button only in editable mode. The
 * adapter never deletes on its own: a remove tap only reports the current position. The screen
 * answers with setRecipients, clearRecipients or setEditable, each of which redraws every row.
 */
package co.valmera.app.ui.common.recipients.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.stdy.R

/**
 * The recipients of a notification as chips. While editable, each chip has a remove button that
 * reports its position to the listener; the screen then sets the new list.
 */
class NotificationRecipientsAdapter(
    private val context: Context,
    private var recipients: ArrayList<String>,
    private var editable: Boolean,
    private val listener: Listener?
) : RecyclerView.Adapter<NotificationRecipientsAdapter.RecipientViewHolder>() {

    interface Listener {
        /**
         * Has a default body, so a listener need not implement removal, and a tap then does
         * nothing.
         */
        fun onRecipientRemoved(position: Int) {}
    }

    fun setRecipients(items: ArrayList<String>) {
        // Keeps its own copy, so later changes to the caller's list do not show until the list is
        // set again.
        recipients = ArrayList(items)
        notifyDataSetChanged()
    }

    fun clearRecipients() {
        // Clears the list in place. Before any setRecipients call, that is the list passed to the
        // constructor, which the caller still holds.
        recipients.clear()
        notifyDataSetChanged()
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder =
        RecipientViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification_recipient, parent, false))

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        holder.name.text = recipients[position]
        holder.remove.visibility = if (editable) View.VISIBLE else View.GONE
        holder.remove.setOnClickListener {
            // The position is read at tap time, so a row that moved since binding reports where it
            // is now. NO_POSITION, seen while a row is being removed, is ignored.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) listener?.onRecipientRemoved(pos)
        }
    }

    override fun getItemCount(): Int = recipients.size

    class RecipientViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_recipient_name)
        val remove: ImageView = view.findViewById(R.id.iv_remove_recipient)
    }
}
