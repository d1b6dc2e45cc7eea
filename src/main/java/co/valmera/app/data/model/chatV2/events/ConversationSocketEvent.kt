/*
 * Gson model of a conversation socket event, read by its type. Of the two payload fields, only the
 * one matching the type is expected to be set.
 */
package co.valmera.app.data.model.chatV2.events

import co.valmera.app.data.model.chatV2.Conversation
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A conversation event from the chat socket: a conversation was added, edited, had its
 * permissions changed (types "add", "edit", "permissions", with the conversation) or was deleted
 * (type "delete", with its id).
 */
class ConversationSocketEvent : BaseSocketEvent {
    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("conversation")
    var conversation: Conversation? = null

    /**
     * The JSON key starts with an underscore, unlike the field; with type "delete" this id is the
     * only pointer to the conversation.
     */
    @Expose
    @SerializedName("_conversationId")
    var conversationId: String? = null
}
