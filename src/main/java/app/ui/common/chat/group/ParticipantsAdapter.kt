/*
 * Shows chat participants as rows with an avatar, a name, an admin tag and an options button. The
 * adapter does not copy the list it is given: updateParticipants clears or appends to that same
 * list, so the caller's list changes with it. A page from the presenter arrives with its refresh
 * flag and either replaces the rows or is added after them. Click handlers are set again on every
 * bind, so each one calls the listener with the row's current ChatUser.
 */
package app.ui.common.chat.group

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppConstants
import app.common.ImageUtils
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.stdy.R

/**
 * The participants of a group (or those picked for a new one). A tap on a row tells the listener
 * the participant; the options button shows on existing groups (uiType other than 1) to admins,
 * and not on admins' own rows.
 */
class ParticipantsAdapter(
    private val context: Context,
    private val participants: ArrayList<ChatUser>,
    private val listener: Listener,
    private val uiType: Int,
    private val isAdmin: Boolean
) : RecyclerView.Adapter<ParticipantsAdapter.ViewHolder>() {

    interface Listener {
        fun onParticipantClicked(chatUser: ChatUser)

        fun onParticipantOptions(user: ChatUser)
    }

    /**
     * A refresh replaces the list; otherwise the page is added at the end.
     */
    fun updateParticipants(items: ArrayList<ChatUser>, isRefresh: Boolean) {
        // This clears the constructor's list itself, so any other holder of that list sees it
        // emptied.
        if (isRefresh) participants.clear()
        participants.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_participant, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = participants[position]
        holder.name.text = user.name
        ImageUtils.setProfileImage(holder.image, user.profilePic, user.name)
        // A participant whose permissions are null is treated as not an admin.
        val userIsAdmin = user.permissions?.isAdmin == AppConstants.YesNo.YES.value
        holder.admin.visibility = if (userIsAdmin) View.VISIBLE else View.GONE
        // With uiType 2 and a current user who is an admin, a non-admin row shows options. With
        // uiType 1, no row shows options.
        holder.options.visibility = if (uiType != 1 && isAdmin && !userIsAdmin) View.VISIBLE else View.GONE
        // Both handlers are replaced on each bind, so a recycled row never reports the user it
        // showed before.
        holder.options.setOnClickListener { listener.onParticipantOptions(user) }
        holder.itemView.setOnClickListener { listener.onParticipantClicked(user) }
    }

    override fun getItemCount(): Int = participants.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_participant)
        val name: TextView = view.findViewById(R.id.tv_participant_name)
        val admin: TextView = view.findViewById(R.id.tv_participant_admin)
        val options: ImageView = view.findViewById(R.id.iv_participant_options)
    }
}
