/*
 * Binds a fixed list of DrawerOptionsModel to rows of the drawer option layout. Each row shows the
 * option's display name and, when it has an icon url, an icon loaded through ImageUtils. Taps go
 * to one OnItemClickListener that can be set or replaced at any time, as each tap reads the
 * current one.
 */
package app.core.common.ui.shared.drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageUtils
import co.valmera.app.data.model.drawer.DrawerOptionsModel
import co.valmera.stdy.R

/**
 * The navigation drawer's option rows (icon and name); a tap hands the option to the listener.
 */
class DrawerOptionsAdapter(
    private val context: Context,
    private val options: List<DrawerOptionsModel>
) : RecyclerView.Adapter<DrawerOptionsAdapter.OptionViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(drawerItem: DrawerOptionsModel?)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drawer_option, parent, false))

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = options[position]
        holder.name.text = option.displayName
        // Visibility is set in both branches because rows are recycled: a row that showed an icon
        // must hide it for an option without one, and the reverse. A null url and an empty url
        // both count as no icon.
        if (option.iconUrl.isNullOrEmpty()) {
            holder.icon.visibility = View.GONE
        } else {
            holder.icon.visibility = View.VISIBLE
            ImageUtils.loadImage(holder.icon, option.iconUrl)
        }
        holder.itemView.setOnClickListener { listener?.onItemClick(option) }
    }

    override fun getItemCount(): Int = options.size

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_option_icon)
        val name: TextView = view.findViewById(R.id.tv_option_name)
    }
}
