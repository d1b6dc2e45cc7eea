/*
 * Shows a bottom sheet listing the children passed as a parcelable list in the fragment arguments,
 * one name row each. The two callbacks are plain fields set through setListeners and live only as
 * long as this instance. If the system recreates the sheet they are null again, and taps then do
 * nothing. The inner adapter reads the fragment's onSelect at tap time, so listeners set after the
 * list is built still apply.
 */
package app.core.common.ui.shared.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The parent's child switcher: lists the linked children (argument "param_list"); a tap on one
 * hands it to the select listener, "add child" calls the add listener.
 */
class ChildSelectorFragment : BottomSheetDialogFragment() {

    private var onSelect: ((StudentBaseModel) -> Unit)? = null
    private var onAddChild: (() -> Unit)? = null

    fun setListeners(onSelect: (StudentBaseModel) -> Unit, onAddChild: () -> Unit) {
        this.onSelect = onSelect
        this.onAddChild = onAddChild
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_child_selector, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or list gives an empty list, and the sheet then shows only the
        // add-child action.
        val children = arguments?.getParcelableArrayList<StudentBaseModel>("param_list") ?: arrayListOf()
        val list = view.findViewById<RecyclerView>(R.id.rv_children)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = ChildAdapter(children)
        view.findViewById<View>(R.id.tv_add_child).setOnClickListener { onAddChild?.invoke() }
    }

    private inner class ChildAdapter(private val children: List<StudentBaseModel>) :
        RecyclerView.Adapter<ChildAdapter.ChildViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder =
            ChildViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_drawer_option, parent, false))

        override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
            // The row reuses the drawer option layout and fills only its name view.
            val child = children[position]
            holder.name.text = child.name
            // With no select listener set, the tap does nothing.
            holder.itemView.setOnClickListener { onSelect?.invoke(child) }
        }

        override fun getItemCount(): Int = children.size

        inner class ChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_option_name)
        }
    }

    companion object {
        const val TAG = "ChildSelectorFragment"
    }
}
