/*
 * Shows eligible students in a RecyclerView and keeps the checked ones as ids in a set that
 * outlives row recycling. Checking a row updates the set, moves a running count reported through
 * Listener.onCountChanged, and reports the id as a string. The count is kept apart from the set:
 * setStudents, selectAll and deselectAll change the set but not the count, which only
 * updateSelectedCount sets. Tapping the info icon remembers that row's student for the three
 * getters, then calls onInfoClick.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.stdy.R

/**
 * The students a private coupon can be given to, one row each with a check box (when selectable)
 * and an info icon that opens the student's courses and batches. Checks are reported by student
 * id; "select all" also selects the rows of pages loaded later.
 */
class StudentListAdapter(
    private val listener: Listener,
    private val onInfoClick: () -> Unit
) : RecyclerView.Adapter<StudentListAdapter.StudentHolder>() {

    interface Listener {
        fun onCountChanged(count: Int)

        fun onStudentChecked(id: String)

        fun onStudentUnchecked(id: String)
    }

    private val students = ArrayList<CouponSelectionModel.Student>()
    /**
     * Ids rather than positions, so checks hold when pages are added and rows are recycled.
     */
    private val selectedIds = HashSet<Int>()
    /**
     * Reset by setStudents and deselectAll.
     */
    private var allSelected = false
    private var selectable = true
    private var selectedCount = 0
    private var infoStudent: CouponSelectionModel.Student? = null

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
        notifyDataSetChanged()
    }

    fun setStudents(list: List<CouponSelectionModel.Student>?) {
        students.clear()
        list?.let { students.addAll(it) }
        allSelected = false
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun addStudents(list: List<CouponSelectionModel.Student>?) {
        // A null or empty page changes nothing and notifies nothing.
        if (list.isNullOrEmpty()) return
        // Taken before adding, so the notification names only the new rows; with 20 rows and 15
        // more, it reports 15 rows from position 20.
        val start = students.size
        students.addAll(list)
        if (allSelected) list.forEach { selectedIds.add(it.id) }
        notifyItemRangeInserted(start, list.size)
    }

    fun selectAll() {
        allSelected = true
        // Only rows already loaded go into the set here; addStudents adds the later pages.
        students.forEach { selectedIds.add(it.id) }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        allSelected = false
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun updateSelectedCount(count: Int) {
        selectedCount = count
        listener.onCountChanged(count)
    }

    fun getSelectedCount(): Int = selectedCount

    /** The name of the student whose info icon was tapped last. */
    fun getStudentName(): String? = infoStudent?.name

    fun getCourses(): ArrayList<String>? = infoStudent?.courses

    fun getBatches(): ArrayList<String>? = infoStudent?.batches

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentHolder {
        return StudentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_student, parent, false))
    }

    override fun onBindViewHolder(holder: StudentHolder, position: Int) {
        val student = students[position]
        holder.name.text = student.name
        holder.mobile.text = student.mobile
        holder.check.visibility = if (selectable) View.VISIBLE else View.GONE
        // The listener is removed before isChecked is set, so restoring a recycled row's check
        // does not fire the previous row's listener and change the count.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = selectedIds.contains(student.id)
        holder.check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedIds.add(student.id)
                updateSelectedCount(selectedCount + 1)
                listener.onStudentChecked(student.id.toString())
            } else {
                selectedIds.remove(student.id)
                // maxOf keeps the count at 0 or above; from 0 it stays 0.
                updateSelectedCount(maxOf(selectedCount - 1, 0))
                listener.onStudentUnchecked(student.id.toString())
            }
        }
        holder.info.setOnClickListener {
            // Kept so the getters above answer for this student once onInfoClick runs.
            infoStudent = student
            onInfoClick()
        }
    }

    override fun getItemCount(): Int = students.size

    class StudentHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_student_name)
        val mobile: TextView = view.findViewById(R.id.tv_student_mobile)
        val check: CheckBox = view.findViewById(R.id.cb_student)
        val info: ImageView = view.findViewById(R.id.iv_student_info)
    }
}
