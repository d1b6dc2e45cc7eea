/*
 * Keeps two lists. Items holds the rows shown and changes through setItems and refresh;
 * selectedUsers survives both, so a user stays checked when a later page or a reload contains an
 * equal object. Checking a row adds its user; in single-select mode it first clears the others and
 * rebinds the list to uncheck them.
 */
package e.a.a.u.b.r0.t.m

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.stdy.R

/**
 * The users a course can be recommended to, each with a check box; [multiSelect] false keeps at
 * most one user selected.
 */
class RecipientAdapter(private val context: Context, private val multiSelect: Boolean) :
    RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder>() {

    private val items = ArrayList<RecommendUser>()
    /**
     * Public so the screen can read the picked users; entries are matched through equals, since
     * contains and remove are used on this list.
     */
    val selectedUsers = ArrayList<RecommendUser>()

    fun setSelectedUsers(users: ArrayList<RecommendUser>) {
        selectedUsers.clear()
        selectedUsers.addAll(users)
        notifyDataSetChanged()
    }

    /** [replace] drops the loaded users first; otherwise the page is appended. */
    fun setItems(replace: Boolean, list: ArrayList<RecommendUser>) {
        if (replace) {
            items.clear()
        }
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Empties the list before a reload; the selection is kept. */
    fun refresh() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recommend_recipient, parent, false)
        return RecipientViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        val user = items[position]
        holder.tvName.text = user.name
        holder.tvMobile.text = user.mobile
        // Cleared first so that setting isChecked on a recycled holder does not run the previous
        // user's listener and change the selection.
        holder.cbSelect.setOnCheckedChangeListener(null)
        // Membership in selectedUsers decides the box, not state left on a recycled holder.
        holder.cbSelect.isChecked = selectedUsers.contains(user)
        holder.cbSelect.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                if (!multiSelect) {
                    selectedUsers.clear()
                }
                // The check keeps a user from being added twice when a row is rebound or toggled
                // again.
                if (!selectedUsers.contains(user)) {
                    selectedUsers.add(user)
                }
                if (!multiSelect) {
                    // Posted instead of called directly because this runs inside a check-box
                    // callback; the later rebind unchecks the previously selected row.
                    holder.itemView.post { notifyDataSetChanged() }
                }
            } else {
                // Unchecking removes only this user; in either mode the rest of the selection
                // stays.
                selectedUsers.remove(user)
            }
        }
        // A tap anywhere on the row toggles the box, which runs the listener above.
        holder.itemView.setOnClickListener { holder.cbSelect.toggle() }
    }

    override fun getItemCount(): Int = items.size

    class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbSelect: CheckBox = itemView.findViewById(R.id.cb_recipient)
        val tvName: TextView = itemView.findViewById(R.id.tv_recipient_name)
        val tvMobile: TextView = itemView.findViewById(R.id.tv_recipient_mobile)
    }
}
