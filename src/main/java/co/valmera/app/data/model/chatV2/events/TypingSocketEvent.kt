/*
 * Gson model of a typing notice, keyed by conversation id.
 */
package co.valmera.app.data.model.chatV2.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A typing event from the chat socket: the named user is typing in the conversation.
 */
class TypingSocketEvent : BaseSocketEvent {
    @Expose
    @SerializedName("_conversationId")
    var conversationId: String? = null

    /**
     * Null when the event names no user.
     */
    @Expose
    @SerializedName("userName")
    var userName: String? = null
}
