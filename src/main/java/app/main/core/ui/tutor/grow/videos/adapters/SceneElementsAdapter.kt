/*
 * Lists a template's scenes, each with its own horizontal SceneElementAdapter. That adapter is
 * built afresh on every bind and kept in rowAdapters under the scene's position.
 * notifyElementChanged uses the positions stored on a SceneElement to redraw just that cell
 * through the row's adapter, or the whole scene row when no row adapter or child position is
 * known.
 */
package app.main.core.ui.tutor.grow.videos.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.grow.videos.Scene
import co.valmera.app.data.model.grow.videos.SceneElement
import co.valmera.stdy.R

/**
 * The scenes of a template, each with a horizontal row of its elements.
 */
class SceneElementsAdapter(
    private val listener: SceneElementAdapter.SceneElementListener,
    private val scenes: ArrayList<Scene>
) : RecyclerView.Adapter<SceneElementsAdapter.Holder>() {

    private val rowAdapters = HashMap<Int, SceneElementAdapter>()

    /** Redraws the element at its recorded scene and element positions. */
    fun notifyElementChanged(element: SceneElement) {
        val adapter = rowAdapters[element.parentAdapterPosition]
        // Example: parent 2 and child 1 redraws cell 1 of scene 2's row. Child -1 rebinds all of
        // scene 2, which builds a new row adapter.
        if (adapter != null && element.childAdapterPosition >= 0) adapter.notifyItemChanged(element.childAdapterPosition)
        else notifyItemChanged(element.parentAdapterPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_scene, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val scene = scenes[position]
        // Untitled scenes get a number counting from one, so position 0 shows scene 1.
        holder.title.text = scene.sceneTitle ?: holder.itemView.context.getString(R.string.grow_scene_number, position + 1)
        // A scene without elements shows an empty row.
        val adapter = SceneElementAdapter(listener, scene.sceneElements ?: ArrayList())
        rowAdapters[position] = adapter
        holder.elements.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.elements.adapter = adapter
    }

    override fun getItemCount() = scenes.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_scene_title)
        val elements: RecyclerView = view.findViewById(R.id.rv_scene_elements)
    }
}
