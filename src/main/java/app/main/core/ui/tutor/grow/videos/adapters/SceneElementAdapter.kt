/*
 * Lists the elements of one scene. An element with a uri shows that picked local image; otherwise
 * its template image loads from url with the ic_question_yellow placeholder. Taps and removals
 * report back through SceneElementListener by variable name. The adapter edits the SceneElement
 * objects it was given, so whoever holds that list sees a removed uri at once.
 */
package app.main.core.ui.tutor.grow.videos.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageUtils
import co.valmera.app.data.model.grow.videos.SceneElement
import co.valmera.stdy.R

/**
 * The elements of one scene: each shows the picked image, else the template's; a tap asks to
 * pick one, the cross drops the picked one.
 */
class SceneElementAdapter(
    private val listener: SceneElementListener,
    private val elements: ArrayList<SceneElement>
) : RecyclerView.Adapter<SceneElementAdapter.Holder>() {

    interface SceneElementListener {
        fun onSceneElementSelected(variableName: String, sceneElement: SceneElement)
        fun onSceneImageRemoved(variableName: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_scene_element, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val element = elements[position]
        val uri = element.uri
        if (uri != null) holder.image.setImageURI(uri)
        else ImageUtils.loadImage(holder.image, element.url, R.drawable.ic_question_yellow)
        // The cross shows only while a picked image is there, so only picked images can be
        // removed.
        holder.remove.visibility = if (uri != null) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Elements without a variable name ignore taps.
            element.variableName?.let { listener.onSceneElementSelected(it, element) }
        }
        holder.remove.setOnClickListener {
            // The uri is cleared before the redraw, so the rebind shows the template image and
            // hides the cross.
            element.uri = null
            notifyItemChanged(holder.adapterPosition)
            element.variableName?.let { listener.onSceneImageRemoved(it) }
        }
    }

    override fun getItemCount() = elements.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_scene_element)
        val remove: ImageView = view.findViewById(R.id.iv_remove_scene_image)
    }
}
