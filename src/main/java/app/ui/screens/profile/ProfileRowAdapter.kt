/*
 * Shows the rows of a profile tab, each with four text lines on item_profile_row. setRows swaps
 * the whole list. Binding hides each line that has no text. Taps are reported by the holder's
 * current adapter position.
 */
package app.ui.screens.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.stdy.R

/**
 * The rows of a profile list tab: up to four lines of text per item (title, subtitle, detail,
 * status); empty lines are hidden. A tap tells onClick the item's position.
 */
class ProfileRowAdapter(private val onClick: ((Int) -> Unit)? = null) : RecyclerView.Adapter<ProfileRowAdapter.RowHolder>() {

    /** One row's four lines. */
    data class Row(val title: String?, val subtitle: String? = null, val detail: String? = null, val status: String? = null)

    private val rows = ArrayList<Row>()

    /**
     * Replaces all rows and redraws the whole list.
     */
    fun setRows(newRows: List<Row>) {
        rows.clear()
        rows.addAll(newRows)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_row, parent, false))

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        holder.bind(holder.title, row.title)
        holder.bind(holder.subtitle, row.subtitle)
        holder.bind(holder.detail, row.detail)
        holder.bind(holder.status, row.status)
        // The listener is set on every bind because holders are reused; with no onClick it is
        // cleared to null.
        holder.itemView.setOnClickListener(if (onClick == null) null else View.OnClickListener {
            // The position is read at tap time, not from bind, since rows may have moved since
            // then; a NO_POSITION tap, for example on a row being removed, is ignored.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onClick.invoke(pos)
        })
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.profileRowTitle)
        val subtitle: TextView = view.findViewById(R.id.profileRowSubtitle)
        val detail: TextView = view.findViewById(R.id.profileRowDetail)
        val status: TextView = view.findViewById(R.id.profileRowStatus)

        fun bind(view: TextView, text: String?) {
            view.text = text
            // A null or empty text hides the line so it takes no space; "" and null are treated
            // alike.
            view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
