/*
 * Gson-mapped socket event carrying a type string plus message and conversation IDs, which are
 * read from underscore-prefixed JSON keys.
 */
package co.valmera.app.data.model.chatV2.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SeenSocketEvent : BaseSocketEvent {
    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("_messageId")
    var messageId: String? = null

    @Expose
    @SerializedName("_conversationId")
    var conversationId: String? = null
}
