/*
 * Shows a course's resell permissions as labelled check boxes bound to each model's isSelected,
 * where 1 means ticked and any other value unticked. With type 1, a row tap flips that value in
 * the model itself and redraws the row; with any other type, the box is disabled and the model is
 * left unchanged. In both cases the tapped model goes to the listener.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.stdy.R

/**
 * A course's reseller permissions, each with a check box. Type 1 lets the user tick and untick
 * them; any other type shows them read-only and only reports the tap to the listener.
 */
class ResellPermissionAdapter(
    private val context: Context,
    private val items: ArrayList<ResellPermissionModel>,
    private val listener: Listener,
    private val type: Int
) : RecyclerView.Adapter<ResellPermissionAdapter.PermissionViewHolder>() {

    interface Listener {
        fun onPermissionSelected(permissionModel: ResellPermissionModel)
    }

    fun updateList(list: ArrayList<ResellPermissionModel>) {
        // Refills the list the constructor received, so the caller's own list object changes too.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The permissions currently given (isSelected 1).
     */
    fun getSelectedPermissions(): ArrayList<ResellPermissionModel> =
        ArrayList(items.filter { it.isSelected == 1 })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder =
        PermissionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_resell_permission, parent, false))

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val item = items[position]
        holder.label.text = item.label
        holder.check.isChecked = item.isSelected == 1
        // Disabling the box outside type 1 stops a direct tap on it from changing the check state
        // apart from the model.
        holder.check.isEnabled = type == 1
        holder.itemView.setOnClickListener {
            if (type == 1) {
                // Turns 1 into 0 and anything else, such as 0, into 1 before the listener runs, so
                // the listener sees the new value.
                item.isSelected = if (item.isSelected == 1) 0 else 1
                notifyItemChanged(holder.adapterPosition)
            }
            listener.onPermissionSelected(item)
        }
    }

    override fun getItemCount(): Int = items.size

    class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.cb_permission)
        val label: TextView = view.findViewById(R.id.tv_permission_label)
    }
}
