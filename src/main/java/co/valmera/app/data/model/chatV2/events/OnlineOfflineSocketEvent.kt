/*
 * Gson model of a presence change for one conversation.
 */
package co.valmera.app.data.model.chatV2.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An online/offline event from the chat socket: whether the other user of a conversation is
 * online (AppConstants.YesNo value).
 */
class OnlineOfflineSocketEvent : BaseSocketEvent {
    @Expose
    @SerializedName("_conversationId")
    var conversationId: String? = null

    /**
     * Defaults to 0 when the key is missing, so an incomplete event reads as offline.
     */
    @Expose
    @SerializedName("isOnline")
    var isOnline: Int = 0
}
