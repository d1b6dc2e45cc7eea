/*
 * Lists video templates by title and reports the tapped one to an optional listener. setItems
 * copies the given templates into the adapter's own list and redraws everything. Later edits to
 * the caller's list therefore show only after another setItems.
 */
package app.main.core.ui.tutor.grow.videos.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.stdy.R

/**
 * The templates of a category by title; a tap hands the template to the listener.
 */
class VideoTemplatesAdapter : RecyclerView.Adapter<VideoTemplatesAdapter.Holder>() {

    interface VideoTemplateListener {
        fun onVideoTemplateSelected(videoTemplate: VideoTemplate)
    }

    private val items = ArrayList<VideoTemplate>()
    private var listener: VideoTemplateListener? = null

    fun setListener(listener: VideoTemplateListener) {
        this.listener = listener
    }

    fun setItems(list: ArrayList<VideoTemplate>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_video, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val template = items[position]
        holder.title.text = template.title
        // The listener is read at tap time, so one set after binding still gets taps. With none
        // set, a tap does nothing.
        holder.itemView.setOnClickListener { listener?.onVideoTemplateSelected(template) }
    }

    override fun getItemCount() = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_grow_video_title)
    }
}
