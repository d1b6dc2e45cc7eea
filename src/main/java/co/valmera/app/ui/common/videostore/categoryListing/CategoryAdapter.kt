/*
 * Lists store categories from two caller-owned lists that it edits in place: categories holds
 * every category, and shown holds what the rows display. setCategories refills both lists, and the
 * filter rebuilds shown from categories. Both paths then report the new row count to the listener.
 * Clicks hand the bound category straight to the listener.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.stdy.R
import java.util.Locale

/**
 * The store categories, filtered by name (case-insensitive, contains); tells the listener each
 * click and the count shown after every filtering.
 */
class CategoryAdapter(
    private val categories: ArrayList<GetCategoryResponseModel.Category>,
    private val shown: ArrayList<GetCategoryResponseModel.Category>,
    private val listener: Listener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>(), Filterable {

    interface Listener {
        fun onCategoryClicked(category: GetCategoryResponseModel.Category)

        fun onCountUpdate(count: Int)
    }

    /**
     * Both lists get the same new contents, so any earlier filter result is dropped until the
     * filter runs again.
     */
    fun setCategories(list: ArrayList<GetCategoryResponseModel.Category>) {
        categories.clear()
        categories.addAll(list)
        shown.clear()
        shown.addAll(list)
        notifyDataSetChanged()
        listener.onCountUpdate(shown.size)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Runs on the Filter's worker thread. A null or blank query copies every category;
            // otherwise a null name is treated as empty, so "BIO" matches "Biology" but no unnamed
            // category.
            val query = constraint?.toString()?.trim()?.lowercase(Locale.ROOT) ?: ""
            val matches = if (query.isEmpty()) ArrayList(categories)
            else ArrayList(categories.filter { (it.name ?: "").lowercase(Locale.ROOT).contains(query) })
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Runs on the main thread and clears shown first. If the results hold no list, shown
            // stays empty and the count reported is 0.
            shown.clear()
            (results?.values as? List<GetCategoryResponseModel.Category>)?.let { shown.addAll(it) }
            notifyDataSetChanged()
            listener.onCountUpdate(shown.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_category, parent, false))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = shown[position]
        holder.name.text = category.name
        holder.itemView.setOnClickListener { listener.onCategoryClicked(category) }
    }

    override fun getItemCount(): Int = shown.size

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_category_name)
    }
}
