/*
 * Shows and edits the caller's list in place; getRecipients returns that same list, so additions
 * and removals are read back from it.
 */
package shared.app.core.ui.common.videostore.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.stdy.R

/**
 * The chosen recipients of a recommendation as a row of names; with [removable] a tap on a name
 * takes that recipient off the list.
 */
class RecommendUserAdapter(
    private val context: Context,
    private val recipients: ArrayList<RecommendUser>,
    private val removable: Boolean,
    private val listener: Listener?
) : RecyclerView.Adapter<RecommendUserAdapter.RecipientViewHolder>() {

    /** Implemented by the screen that hosts the list. */
    interface Listener

    fun getRecipients(): ArrayList<RecommendUser> = recipients

    /** Adds the users not in the list yet (users are the same when their ids match). */
    fun addRecipients(users: ArrayList<RecommendUser>) {
        for (user in users) {
            // Checked against the list as it grows, so a user repeated in users is added only
            // once.
            if (!recipients.contains(user)) {
                recipients.add(user)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recommend_user_chip, parent, false)
        return RecipientViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        val user = recipients[position]
        holder.tvName.text = user.name
        holder.itemView.setOnClickListener {
            // Without removable, a tap does nothing.
            if (removable) {
                // The index is looked up at tap time because earlier removals shift positions; a
                // second tap before the row disappears finds -1 and is ignored.
                val index = recipients.indexOf(user)
                if (index >= 0) {
                    recipients.removeAt(index)
                    // notifyItemRemoved animates just that row and does not rebind the rows after
                    // it, which is why the position is not taken from bind time.
                    notifyItemRemoved(index)
                }
            }
        }
    }

    override fun getItemCount(): Int = recipients.size

    class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_recommend_user_name)
    }
}
