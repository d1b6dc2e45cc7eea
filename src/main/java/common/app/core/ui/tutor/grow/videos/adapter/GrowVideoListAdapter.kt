/*
 * The caller supplies how to read a row's title and what a tap does, so one row layout serves
 * several item types. The adapter owns its own copy of the items, which setItems replaces whole.
 */
package common.app.core.ui.tutor.grow.videos.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.stdy.R

/**
 * A plain list of titled rows (template categories, templates or videos); a tap hands the row's
 * item to onClick.
 */
class GrowVideoListAdapter<T>(
    private val titleOf: (T) -> String?,
    private val onClick: (T) -> Unit
) : RecyclerView.Adapter<GrowVideoListAdapter.Holder>() {

    private val items = ArrayList<T>()

    fun setItems(list: List<T>?) {
        items.clear()
        // A null list leaves the adapter empty rather than failing.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_video, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = titleOf(item)
        // The listener captures the item bound now, so after rebinding a tap always reports the
        // row's current item.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_grow_video_title)
    }
}
