/*
 * Declares the recipient presenter's callbacks: a new conversation id, each participant page with
 * its refresh flag, a new group name, and a reload after a removal or a change to reply rights.
 */
package app.ui.common.chat.group

import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The create-group / participants screen: told the group was created or renamed, a page of
 * participants (with the ones to show), and to reload them after a change.
 */
interface CreateGroupView : CouponHelpView {
    fun onGroupCreated(conversationId: String)

    fun onParticipantsLoaded(data: ParticipantsResponseModel, isRefresh: Boolean, filteredParticipantsList: ArrayList<ChatUser>)

    fun onGroupNameUpdated(name: String)

    fun refreshParticipants()
}
