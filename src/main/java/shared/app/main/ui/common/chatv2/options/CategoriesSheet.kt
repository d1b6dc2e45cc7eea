/*
 * A bottom sheet of categories with check boxes. Its owner pushes in the contents and loading
 * state through onCategoryResponse, onLoadingStarted and onLoadingFinished. Ticks are kept in a
 * set of Category objects that the row binding reads and writes, and each new response clears
 * them. Next copies the ticks to the listener, while back and close only forward clicks. render
 * skips drawing while no view exists, so pushes before onCreateView or after onDestroyView only
 * update the fields.
 */
package shared.app.main.ui.common.chatv2.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet of community categories with check boxes. Next refines the ticked categories that
 * have sub-categories (onCategoriesUpdated) or, when none has, joins them (onCategoriesSelected);
 * back returns to the top level, close ends the screen.
 */
class CategoriesSheet(private val listener: Listener) : BottomSheetDialogFragment() {

    interface Listener {
        fun onBackClicked()

        fun onCloseRequested()

        fun onCategoriesChanged(selectedItems: HashSet<Category>)

        fun onCategoriesUpdated(selectedItems: HashSet<Category>)

        fun onCategoriesSelected(selectedItems: HashSet<Category>)
    }

    private val categories = ArrayList<Category>()
    /**
     * Ticked categories, matched by the Category type's own equality.
     */
    private val selected = HashSet<Category>()
    /**
     * Whether the shown list is the top level; it decides whether back is visible.
     */
    private var topLevel = true
    private var loading = false
    /**
     * Set only between onCreateView and onDestroyView. render uses it to tell whether there is
     * anything to draw.
     */
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_categories, container, false)
        rootView = view
        val list = view.findViewById<RecyclerView>(R.id.rv_categories)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = CategoryAdapter()
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener { listener.onBackClicked() }
        // The sheet dismisses itself before telling the listener, so the listener need not close
        // it.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            listener.onCloseRequested()
        }
        view.findViewById<Button>(R.id.b_next).setOnClickListener { onNextClicked() }
        // Draws any state that was pushed before the view existed.
        render()
        return view
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view, and so later renders do
        // nothing.
        rootView = null
        super.onDestroyView()
    }

    fun onNextClicked() {
        // Next is ignored until the current load finishes.
        if (loading) return
        if (selected.isEmpty()) {
            Toast.makeText(requireContext(), R.string.select_atleast_one_category, Toast.LENGTH_SHORT).show()
            return
        }
        // A copy, so later ticks or the clear in onCategoryResponse do not change what the
        // listener received.
        val chosen = HashSet(selected)
        // For example, with two ticked and one of them having children, the whole set goes to
        // onCategoriesUpdated. Only when none has children does it go to onCategoriesSelected.
        if (chosen.any { it.hasChildren }) listener.onCategoriesUpdated(chosen) else listener.onCategoriesSelected(chosen)
    }

    fun onCategoryResponse(response: CategoryResponseModel.CategoryResponse) {
        categories.clear()
        categories.addAll(response.categories)
        // The old ticks refer to the list being replaced, so they are dropped with it.
        selected.clear()
        topLevel = response.isTopLevel
        render()
    }

    fun onLoadingStarted() {
        loading = true
        render()
    }

    fun onLoadingFinished() {
        loading = false
        render()
    }

    fun getCategories(): List<Category> = categories

    fun getSelected(): Set<Category> = selected

    private fun render() {
        val view = rootView ?: return
        view.findViewById<ProgressBar>(R.id.pb_categories).visibility = if (loading) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.iv_back).visibility = if (topLevel) View.GONE else View.VISIBLE
        // Rebinds every row so both the names and the check states follow the fields.
        view.findViewById<RecyclerView>(R.id.rv_categories).adapter?.notifyDataSetChanged()
    }

    private inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_category_name)
            val check: CheckBox = view.findViewById(R.id.cb_category)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val category = categories[position]
            holder.name.text = category.name
            // Detached before the state is set; otherwise a reused holder's old listener would add
            // or remove this row's category.
            holder.check.setOnCheckedChangeListener(null)
            holder.check.isChecked = selected.contains(category)
            holder.check.setOnCheckedChangeListener { _, checked ->
                if (checked) selected.add(category) else selected.remove(category)
            }
            // Tapping anywhere on the row flips the box, which runs the listener above.
            holder.itemView.setOnClickListener { holder.check.isChecked = !holder.check.isChecked }
        }

        override fun getItemCount(): Int = categories.size
    }
}
