/*
 * Shows courses from a list that it owns and changes: pages are appended to it or replace it. Each
 * row's check box writes the course's isSelected flag (1 picked, 0 not), which selectedCourses and
 * selectedCourseIds read back. The course whose id equals entityId is set to 1, with its box
 * disabled, every time its row is bound.
 */
package core.app.main.ui.common.live.courses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.stdy.R

/**
 * The live-class course picker's rows: each course with a check box. The course the screen was
 * opened for (entityId) stays picked; the others toggle and report to the listener.
 */
class CourseListLiveAdapter(
    private val courses: ArrayList<LiveCourseModel>,
    private val listener: Listener,
    private val entityId: Int
) : RecyclerView.Adapter<CourseListLiveAdapter.ViewHolder>() {

    interface Listener {
        fun onCourseSelected(liveCourseModel: LiveCourseModel, position: Int, isSelected: Boolean)
    }

    /** Replaces the rows on a refresh, otherwise appends the page. */
    fun updateCourses(refresh: Boolean, list: List<LiveCourseModel>) {
        if (refresh) courses.clear()
        courses.addAll(list)
        notifyDataSetChanged()
    }

    fun selectedCourses(): ArrayList<LiveCourseModel> =
        ArrayList(courses.filter { it.isSelected == 1 })

    /**
     * Courses without an id are left out of this list but are still counted by selectedCourses.
     */
    fun selectedCourseIds(): ArrayList<Int> =
        ArrayList(courses.filter { it.isSelected == 1 }.mapNotNull { it.courseId })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_list_live, parent, false))

    override fun getItemCount(): Int = courses.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = courses[position]
        holder.name.text = course.name
        holder.subscribers.text = holder.itemView.context.getString(R.string.live_course_students, course.subscribers ?: 0)
        val locked = course.courseId == entityId
        if (locked) course.isSelected = 1
        // The listener is detached before the state is set, so binding a recycled row does not
        // fire the listener of the course the row showed before.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = course.isSelected == 1
        holder.checkBox.isEnabled = !locked
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            course.isSelected = if (isChecked) 1 else 0
            // The position is read at click time because the row may have moved since it was
            // bound.
            listener.onCourseSelected(course, holder.adapterPosition, isChecked)
        }
        // Tapping the row toggles the box, which fires the listener above; the locked row ignores
        // taps.
        holder.itemView.setOnClickListener { if (!locked) holder.checkBox.toggle() }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_course_name)
        val subscribers: TextView = view.findViewById(R.id.tv_course_students)
        val checkBox: CheckBox = view.findViewById(R.id.cb_course)
    }
}
