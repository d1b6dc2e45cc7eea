/*
 * Shows a template's chosen images from a list it shares with its caller. Each row's cross removes
 * that image from the list and passes its variableKey to the listener.
 */
package main.app.core.ui.feature.grow.videos.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.grow.videos.SelectedSceneImageModel
import co.valmera.stdy.R

/**
 * The images picked for a template's variables; the cross removes one from the list and tells the
 * listener its variable key.
 */
class ImagesAdapter(private val images: ArrayList<SelectedSceneImageModel>) :
    RecyclerView.Adapter<ImagesAdapter.Holder>() {

    interface ImageRemoveListener {
        fun onImageRemove(variableKey: String)
    }

    private var listener: ImageRemoveListener? = null

    fun setImageRemoveListener(listener: ImageRemoveListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_scene_element, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val image = images[position]
        holder.image.setImageURI(image.uri)
        holder.remove.visibility = View.VISIBLE
        holder.remove.setOnClickListener {
            // Read at click time, because the position bound earlier is stale once removals shift
            // the rows. NO_POSITION means the row is no longer in the adapter, so the click is
            // ignored.
            val at = holder.adapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            val removed = images.removeAt(at)
            // The list is changed before notifying, so the adapter's count already matches what
            // notifyItemRemoved reports.
            notifyItemRemoved(at)
            listener?.onImageRemove(removed.variableKey)
        }
    }

    override fun getItemCount() = images.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_scene_element)
        val remove: ImageView = view.findViewById(R.id.iv_remove_scene_image)
    }
}
