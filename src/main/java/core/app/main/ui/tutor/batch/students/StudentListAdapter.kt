/*
 * Holds the loaded students and tracks their check state without storing it on the student
 * objects. Selection lives in two id sets, and isSelectAllEnabled decides which one is read, so
 * rows bound later get the right state from the sets alone. Each bind detaches the checkbox
 * listener before setting the state and then reattaches it, so a recycled view does not write back
 * a stale state.
 */
package core.app.main.ui.tutor.batch.students

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.stdy.R

/**
 * A batch's students, one row each with a check box. With select-all on, every row is checked
 * except the ids in unselectedIds (pages loaded later too); with it off, only the ids in
 * selectedIds are checked. The listener hears when select-all is turned on or off.
 */
class StudentListAdapter(
    val students: MutableList<StudentBaseModel>,
    private val listener: Listener
) : RecyclerView.Adapter<StudentListAdapter.StudentHolder>() {

    interface Listener {
        fun onSelectAllChanged(enabled: Boolean)
    }

    /**
     * Each set is read only in its own mode; setSelectAll keeps both sets, while selectAllStudents
     * empties both.
     */
    val selectedIds = mutableSetOf<Int>()
    val unselectedIds = mutableSetOf<Int>()

    /** Whether select-all mode is on. */
    var isSelectAllEnabled = false
        private set

    private var searching = false

    fun setSearching(searching: Boolean) {
        this.searching = searching
    }

    /**
     * Does not notify the adapter, so the screen changes only after refreshList or another notify.
     */
    fun setStudents(list: List<StudentBaseModel>) {
        students.clear()
        students.addAll(list)
    }

    fun refreshList() {
        notifyDataSetChanged()
    }

    fun addStudents(list: List<StudentBaseModel>) {
        // An empty page returns early and sends no zero-length insert notice.
        if (list.isEmpty()) return
        // For example, 20 rows plus a page of 20 reports 20 rows inserted from position 20.
        val start = students.size
        students.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Sets the select-all mode as given by the caller, keeping the seeded id sets. */
    fun setSelectAll(enabled: Boolean) {
        isSelectAllEnabled = enabled
        notifyDataSetChanged()
        listener.onSelectAllChanged(enabled)
    }

    /** Selects or unselects every student, clearing the explicit picks and exclusions. */
    fun selectAllStudents(select: Boolean) {
        isSelectAllEnabled = select
        selectedIds.clear()
        unselectedIds.clear()
        // Rebinding every row makes the visible checkboxes follow the new mode.
        notifyDataSetChanged()
        listener.onSelectAllChanged(select)
    }

    private fun isChecked(student: StudentBaseModel): Boolean =
        if (isSelectAllEnabled) !unselectedIds.contains(student.studentId) else selectedIds.contains(student.studentId)

    private fun setChecked(student: StudentBaseModel, checked: Boolean) {
        val id = student.studentId
        // In select-all mode, unchecking records an exclusion; in the other mode, it drops a pick.
        if (isSelectAllEnabled) {
            if (checked) unselectedIds.remove(id) else unselectedIds.add(id)
        } else {
            if (checked) selectedIds.add(id) else selectedIds.remove(id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentHolder =
        StudentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_assign_test_student, parent, false))

    override fun onBindViewHolder(holder: StudentHolder, position: Int) {
        val student = students[position]
        holder.name.text = student.name
        // Cleared first so that setting isChecked does not call setChecked for the student this
        // holder showed before.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = isChecked(student)
        holder.check.setOnCheckedChangeListener { _, checked -> setChecked(student, checked) }
        // A tap on the row toggles the box, which fires the listener above and so updates the
        // sets.
        holder.itemView.setOnClickListener { holder.check.isChecked = !holder.check.isChecked }
    }

    override fun getItemCount(): Int = students.size

    class StudentHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_student_name)
        val check: CheckBox = view.findViewById(R.id.cb_student)
    }
}
