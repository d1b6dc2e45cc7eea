/*
 * Chips for sub-categories, whose selection lives in a set of ids kept as strings and read on
 * every bind. setCategories replaces the rows and adds the ids of categories that arrive marked
 * selected. A tap flips the id in the set and passes the category to the listener.
 */
package lib.shared.app.ui.common.videostore.courselisting

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.stdy.R

/**
 * The sub-category chips of the store listing. Tapping a chip toggles it in the selected ids and
 * tells the listener; categories that arrive marked selected start selected.
 */
class CategoryAdapter(
    private val categories: ArrayList<CategoryResponse>
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    interface CategoryClickListener {
        fun onCategoryClick(subCategory: CategoryResponse)
    }

    private var listener: CategoryClickListener? = null
    private val selectedIds = HashSet<String>()

    fun setCategoryClickListener(listener: CategoryClickListener?) {
        this.listener = listener
    }

    /**
     * Returns the live set, not a copy, so callers see later taps.
     */
    fun getSelectedIds(): HashSet<String> = selectedIds

    fun setCategories(list: ArrayList<CategoryResponse>) {
        // Clears and refills the list given to the constructor, so a caller holding that list sees
        // the new contents.
        categories.clear()
        categories.addAll(list)
        // Only adds, so ids already in the set remain.
        list.filter { it.isSelected() }.forEach { selectedIds.add(it.id.toString()) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_sub_category, parent, false) as TextView)

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.tvName.text = category.name
        holder.tvName.isSelected = selectedIds.contains(category.id.toString())
        holder.tvName.setOnClickListener {
            val id = category.id.toString()
            // remove returns false when the id was absent, so an absent id is added and a present
            // one is removed.
            if (!selectedIds.remove(id)) selectedIds.add(id)
            listener?.onCategoryClick(category)
        }
    }

    override fun getItemCount(): Int = categories.size

    class CategoryViewHolder(val tvName: TextView) : RecyclerView.ViewHolder(tvName)
}
