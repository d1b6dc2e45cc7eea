/*
 * Shows poster templates as a grid of thumbnails and opens the tapped one in another activity.
 * setItems replaces the whole list and redraws it. Each bind loads the thumbnail and attaches a
 * click that starts the editor by class name, with the poster itself as an extra.
 */
package app.main.core.ui.tutor.grow.posters

import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageUtils
import co.valmera.app.data.model.grow.posters.PosterItemModel
import co.valmera.stdy.R

/**
 * The grid of poster templates; tapping one opens it in the poster editor.
 */
class PostersAdapter : RecyclerView.Adapter<PostersAdapter.PosterViewHolder>() {

    private val items = ArrayList<PosterItemModel>()

    fun setItems(posters: List<Parcelable>) {
        items.clear()
        // Anything in the list that is not a PosterItemModel is dropped silently, so three
        // Parcelables with one of another type give two posters.
        items.addAll(posters.filterIsInstance<PosterItemModel>())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder =
        PosterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_poster, parent, false))

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        val poster = items[position]
        // Falls back to the background image when a poster has no thumbnail.
        ImageUtils.loadImage(holder.thumbnail, poster.thumbnail ?: poster.bgImage)
        holder.itemView.setOnClickListener {
            // The editor is named, not referenced: this package compiles before the screens.
            it.context.startActivity(
                Intent().setClassName(it.context, EDITOR_ACTIVITY).putExtra("PARAM_POSTER_ITEM", poster)
            )
        }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        /**
         * Started by this name only, so moving or renaming that activity makes startActivity throw
         * ActivityNotFoundException.
         */
        private const val EDITOR_ACTIVITY = "co.valmera.app.ui.tutor.grow.posters.EditPosterActivity"
    }

    class PosterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.iv_poster_thumbnail)
    }
}
