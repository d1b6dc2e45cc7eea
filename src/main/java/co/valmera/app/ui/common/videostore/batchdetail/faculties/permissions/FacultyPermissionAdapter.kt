/*
 * Displays a fixed list of permission lines for a faculty, each a text plus an icon chosen from
 * its allowed flag. The list is the caller's own object, and nothing here replaces it.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.valmera.stdy.R

/**
 * The lines of a faculty's store permissions, each marked allowed (tick) or not allowed (cross).
 */
class FacultyPermissionAdapter(private val context: Context, private val items: ArrayList<FacultyPermissionTextModel>) :
    RecyclerView.Adapter<FacultyPermissionAdapter.PermissionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder =
        PermissionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_faculty_permission, parent, false))

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.text
        // Allowed lines get the allowed icon and all others the denied icon. The icon is set on
        // every bind, so a recycled row never keeps a stale one.
        holder.icon.setImageResource(if (item.isAllowed) R.drawable.ic_permission_allowed else R.drawable.ic_permission_denied)
    }

    override fun getItemCount(): Int = items.size

    class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_permission)
        val text: TextView = view.findViewById(R.id.tv_permission)
    }
}
