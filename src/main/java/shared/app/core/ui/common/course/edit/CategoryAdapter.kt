/*
 * Shows and edits the caller's own category list in place, so the screen reads the result back
 * through getCategories. Picking a category replaces a row with a fresh one that has no
 * sub-categories, and picking sub-categories sets them on a row. The listener hears of taps, of
 * duplicates, and of the row position to report back with. A reselling flag disables every tap and
 * makes the adapter ignore it.
 */
package shared.app.core.ui.common.course.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.stdy.R

/**
 * The categories of a course being edited, one row per category with its chosen sub-categories.
 * A category can be chosen only once; a reseller sees the rows but cannot change them.
 */
class CategoryAdapter(
    private val categories: ArrayList<CategoryResponseModel.CategoryResponse>,
    private val listener: Listener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Read both at bind time for the enabled state and at click time, so a flag change takes
     * effect even before rows rebind.
     */
    private var reselling = false

    interface Listener {
        fun onDuplicateCategory(name: String)

        /** subCatId is the row position, handed back with the picked sub-categories. */
        fun onSubCategoryClick(catId: Int, subCatId: Int, selectedSubCatList: ArrayList<NameId>)

        fun onCategoryClick(position: Int)
    }

    fun getCategories(): ArrayList<CategoryResponseModel.CategoryResponse> = categories

    fun updateCategories(list: ArrayList<CategoryResponseModel.CategoryResponse>) {
        // Passing the adapter's own list would clear it before copying it back, leaving it empty,
        // so the copy is skipped and only a redraw happens.
        if (list !== categories) {
            categories.clear()
            categories.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setReselling(reselling: Boolean) {
        this.reselling = reselling
        notifyDataSetChanged()
    }

    /**
     * Puts the category at index, with no sub-categories chosen yet. A category already on
     * another row is refused and reported to the listener.
     */
    fun updateCategory(index: Int, category: CategoryResponseModel.CategoryResponse) {
        // An out-of-range index is ignored without telling the listener.
        if (index < 0 || index >= categories.size) return
        for ((position, existing) in categories.withIndex()) {
            if (position != index && existing.id == category.id) {
                listener.onDuplicateCategory(category.name ?: "")
                return
            }
        }
        // Reselecting the category already on this row keeps its chosen sub-categories instead of
        // resetting them.
        if (categories[index].id == category.id) return
        // A new object rather than the picked one, so the picked category is not changed and the
        // row starts with an empty sub-category list.
        val row = CategoryResponseModel.CategoryResponse()
        row.id = category.id
        row.name = category.name
        row.subCat = ArrayList()
        categories[index] = row
        notifyItemChanged(index)
    }

    fun updateSubCategories(position: Int, subCategories: ArrayList<NameId>) {
        if (position < 0 || position >= categories.size) return
        categories[position].subCat = subCategories
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_course_category, parent, false))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.name.text = category.name
        val subCategories = category.subCat ?: ArrayList()
        holder.subCategories.text = subCategories.joinToString(", ") { it.itemName ?: "" }
        holder.name.isEnabled = !reselling
        holder.subCategories.isEnabled = !reselling
        // holder.adapterPosition is read when the row is tapped rather than captured at bind time,
        // so it tracks the row's current place.
        holder.name.setOnClickListener {
            if (!reselling) listener.onCategoryClick(holder.adapterPosition)
        }
        // Sub-categories can be picked only once a category is chosen (id -1 is the empty row).
        holder.subCategories.setOnClickListener {
            if (!reselling && category.id != -1)
                // Hands over a copy of the row's sub-categories, so edits in the picker do not
                // reach the row's own list directly.
                listener.onSubCategoryClick(category.id, holder.adapterPosition, ArrayList(subCategories))
        }
    }

    override fun getItemCount(): Int = categories.size

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_edit_category_name)
        val subCategories: TextView = view.findViewById(R.id.tv_edit_sub_categories)
    }
}
