package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.stdy.R

/**
 * Students with a check box each. Without select-all, the checked rows are the selected ids;
 * with select-all (which also covers pages not loaded yet), every row is checked except the
 * unselected ids. The listener hears whether everything is now checked.
 */
class SelectHomeworkStudentAdapter(private val items: ArrayList<StudentBaseModel>) :
    RecyclerView.Adapter<SelectHomeworkStudentAdapter.StudentViewHolder>() {

    interface OnSelectAllChangedListener {
        fun onSelectAllChanged(checked: Boolean)
    }

    private val selected = LinkedHashSet<Int>()
    private val unselected = LinkedHashSet<Int>()
    private var allSelected = false
    private var listener: OnSelectAllChangedListener? = null

    /**
     * While a search is shown the rows are only part of the list, so checking all of them does
     * not count as everything checked.
     */
    var isSearching = false

    fun setOnSelectAllChangedListener(listener: OnSelectAllChangedListener) {
        this.listener = listener
    }

    fun selectedIds(): MutableSet<Int> = selected

    fun unselectedIds(): MutableSet<Int> = unselected

    fun setAllSelected(allSelected: Boolean) {
        this.allSelected = allSelected
        notifyDataSetChanged()
    }

    /** Individual picks are active when select-all is off and some ids are picked. */
    fun isSelectionActive(): Boolean = !allSelected && selected.isNotEmpty()

    fun setItems(list: ArrayList<StudentBaseModel>) {
        items.clear()
        items.addAll(list)
    }

    fun addItems(list: ArrayList<StudentBaseModel>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * With individual picks active, checks every loaded row or clears the picks; otherwise turns
     * the select-all flag on or off, dropping earlier exclusions.
     */
    fun selectAll(check: Boolean) {
        if (isSelectionActive()) {
            selected.clear()
            if (check) items.forEach { selected.add(it.studentId) }
        } else {
            allSelected = check
            selected.clear()
            unselected.clear()
        }
        notifyDataSetChanged()
        listener?.onSelectAllChanged(check)
    }

    private fun isChecked(student: StudentBaseModel): Boolean =
        if (allSelected) !unselected.contains(student.studentId) else selected.contains(student.studentId)

    private fun toggle(student: StudentBaseModel) {
        val id = student.studentId
        if (allSelected) {
            if (!unselected.remove(id)) unselected.add(id)
            listener?.onSelectAllChanged(unselected.isEmpty())
        } else {
            if (!selected.remove(id)) selected.add(id)
            val everyRow = !isSearching && items.isNotEmpty() && items.all { selected.contains(it.studentId) }
            listener?.onSelectAllChanged(everyRow)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_homework_student, parent, false)
        return StudentViewHolder(view)
    }

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val student = items[position]
        holder.name.text = student.name
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = isChecked(student)
        holder.itemView.setOnClickListener {
            toggle(student)
            notifyItemChanged(holder.adapterPosition)
        }
        holder.check.setOnCheckedChangeListener { _, _ ->
            toggle(student)
        }
    }

    override fun getItemCount(): Int = items.size

    class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_student_name)
        val check: CheckBox = view.findViewById(R.id.cb_student)
    }
}
