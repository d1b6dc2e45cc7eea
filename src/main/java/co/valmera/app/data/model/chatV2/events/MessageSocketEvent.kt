/*
 * Gson model of a message socket event whose payload fields depend on type. An "add" fills message
 * and messageIdentifierKey, and a "seen" fills messageId or messageIdList.
 */
package co.valmera.app.data.model.chatV2.events

import co.valmera.app.data.model.chatV2.MessageV2
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A message event from the chat socket: a message was added (type "add", with the message and the
 * key the sender gave it) or messages were seen (type "seen", with one message id or a list).
 */
class MessageSocketEvent : BaseSocketEvent {
    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("message")
    var message: MessageV2? = null

    /**
     * Lets the sender match the server's copy of a message to the one it showed before the send
     * completed.
     */
    @Expose
    @SerializedName("messageIdentifierKey")
    var messageIdentifierKey: String? = null

    @Expose
    @SerializedName("_conversationId")
    var conversationId: String? = null

    @Expose
    @SerializedName("_messageId")
    var messageId: String? = null

    /**
     * Holds ids from the "_messageIds" key; it is null, not empty, when a single id was sent
     * instead.
     */
    @Expose
    @SerializedName("_messageIds")
    var messageIdList: List<String>? = null
}
