/*
 * Lists the store courses given by setCourses and addCourses, with optional check boxes. Selection
 * is kept as a set of course ids. An allSelected flag extends selectAll to pages appended later.
 * selectedCount is a separate tally: it changes with each check and uncheck, selectAll sets it,
 * and setSelectedCount lets the caller set it outright. Listeners receive ids as strings, while
 * the set stores them as ints.
 */
package app.shared.core.ui.tutor.coupon.courses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.stdy.R

/**
 * The store courses a coupon may apply to, one row each with its name and price. With
 * multi-select on, each row has a check box and checks and unchecks are reported by course id;
 * a tap on the row opens the course.
 */
class CouponCourseAdapter(
    private val context: Context,
    private val courses: ArrayList<CourseBaseModel>,
    private val listener: Listener
) : RecyclerView.Adapter<CouponCourseAdapter.CourseHolder>() {

    interface Listener {
        fun onCourseChecked(id: String)

        fun onCourseUnchecked(id: String)

        fun onCourseClicked(course: CourseBaseModel)
    }

    private var multiSelect = false
    private var minimumCartValue: Float? = null
    /**
     * Ids of checked courses; onBindViewHolder restores each box from this set.
     */
    private val selectedIds = HashSet<Int>()
    /**
     * While true, courses appended by addCourses start out selected.
     */
    private var allSelected = false
    /**
     * A tally kept apart from selectedIds. clearSelection leaves it unchanged, and setCourses
     * resets it.
     */
    private var selectedCount = 0

    fun setMultiSelect(multiSelect: Boolean) {
        this.multiSelect = multiSelect
        notifyDataSetChanged()
    }

    fun setMinimumCartValue(value: Float?) {
        minimumCartValue = value
        notifyDataSetChanged()
    }

    /**
     * Replacing the list drops every selection and the count.
     */
    fun setCourses(list: List<CourseBaseModel>) {
        courses.clear()
        courses.addAll(list)
        selectedIds.clear()
        allSelected = false
        selectedCount = 0
        notifyDataSetChanged()
    }

    fun addCourses(list: List<CourseBaseModel>?) {
        // A null or empty page changes nothing and notifies nothing.
        if (list.isNullOrEmpty()) return
        val start = courses.size
        courses.addAll(list)
        // After selectAll, a later page of 20 adds its 20 ids to the selection. selectedCount is
        // not raised here.
        if (allSelected) list.forEach { selectedIds.add(it.id) }
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * Selects every loaded course and those of pages loaded later.
     */
    fun selectAll() {
        allSelected = true
        courses.forEach { selectedIds.add(it.id) }
        // The count becomes the number of courses loaded so far, e.g. 40 after two pages.
        selectedCount = courses.size
        notifyDataSetChanged()
    }

    fun clearSelection() {
        allSelected = false
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun setSelectedCount(count: Int) {
        selectedCount = count
    }

    fun getSelectedCount(): Int = selectedCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseHolder {
        return CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_course, parent, false))
    }

    override fun onBindViewHolder(holder: CourseHolder, position: Int) {
        val course = courses[position]
        holder.name.text = course.name
        holder.price.text = course.price?.let { context.getString(R.string.rupee_amount, it) } ?: ""
        holder.check.visibility = if (multiSelect) View.VISIBLE else View.GONE
        // The old listener is removed before the checked state is set. Otherwise restoring a
        // recycled row would fire the previous course's callback and change the selection and
        // count.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = selectedIds.contains(course.id)
        holder.check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedIds.add(course.id)
                selectedCount++
                listener.onCourseChecked(course.id.toString())
            } else {
                selectedIds.remove(course.id)
                // The count never goes below 0.
                if (selectedCount > 0) selectedCount--
                listener.onCourseUnchecked(course.id.toString())
            }
        }
        // A tap anywhere on the row opens the course, whether or not multi-select is on.
        holder.itemView.setOnClickListener { listener.onCourseClicked(course) }
    }

    override fun getItemCount(): Int = courses.size

    class CourseHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_course_name)
        val price: TextView = view.findViewById(R.id.tv_course_price)
        val check: CheckBox = view.findViewById(R.id.cb_course)
    }
}
