/*
 * Lists the recommended courses. Each row has a checkbox that adds or removes the course id in a
 * set kept across rebinds, and a buy-now button. After every tick or untick, the listener receives
 * a copy of the selected ids. setBundle keeps only the selected ids that the new bundle still
 * contains. Neither setBundle nor clearSelection notifies the listener, so a caller reads the
 * result through selectedCourseIds.
 */
package app.core.shared.ui.common.bundle.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewCourseModel
import co.valmera.stdy.R

/**
 * The courses recommended with a course: each can be ticked into the bundle (the listener gets the
 * ticked ids after each change) or bought at once.
 */
class SelectCourseAdapter(
    private val listener: SelectCourseListener,
    private val overview: OverViewCourseModel?
) : RecyclerView.Adapter<SelectCourseAdapter.Holder>() {

    interface SelectCourseListener {
        fun onBuyNowClicked()
        fun onCoursesSelected(selectedCourses: HashSet<Int>)
    }

    private val courses = ArrayList<BaseBundleModel.BundleCourse>()
    /**
     * Holds course ids rather than positions, so a selection survives scrolling and a reordered
     * bundle.
     */
    private val selected = HashSet<Int>()

    fun setBundle(bundle: BaseBundleModel) {
        courses.clear()
        bundle.data?.courses?.let { courses.addAll(it) }
        // For example, if {3, 7} is selected and the new bundle has ids 3 and 9, only {3} stays
        // selected. Courses with a null id never count.
        selected.retainAll(courses.mapNotNull { it.id }.toSet())
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers cannot change the adapter's selection.
     */
    fun selectedCourseIds(): HashSet<Int> = HashSet(selected)

    fun clearSelection() {
        selected.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_bundle_course, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val course = courses[position]
        val context = holder.itemView.context
        holder.name.text = course.name
        // A null price is shown as 0.0 after the rupee symbol.
        holder.price.text = "${context.getString(R.string.rupee_symbol)} ${course.price ?: 0f}"
        // The old listener is removed before isChecked is set, so restoring a recycled row's state
        // does not change the selection or call the listener.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = course.id != null && selected.contains(course.id)
        holder.check.setOnCheckedChangeListener { _, isChecked ->
            course.id?.let { if (isChecked) selected.add(it) else selected.remove(it) }
            listener.onCoursesSelected(HashSet(selected))
        }
        holder.buy.setOnClickListener { listener.onBuyNowClicked() }
    }

    override fun getItemCount() = courses.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.cb_bundle_course)
        val name: TextView = view.findViewById(R.id.tv_bundle_course_name)
        val price: TextView = view.findViewById(R.id.tv_bundle_course_price)
        val buy: Button = view.findViewById(R.id.btn_bundle_buy_now)
    }
}
