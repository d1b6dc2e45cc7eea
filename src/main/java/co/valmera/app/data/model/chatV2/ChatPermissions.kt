/*
 * Serializable set of integer flags that Gson fills from a permissions object, so it can ride in a
 * Bundle as is. A Conversation carries it for the current user and a ChatUser for a participant.
 */
package co.valmera.app.data.model.chatV2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * What a user may do in a conversation, or what a participant may do there (AppConstants.YesNo
 * values; canReply -1 when not told).
 */
class ChatPermissions : Serializable {
    @SerializedName("isAdmin")
    var isAdmin: Int = 0

    @SerializedName("isMute")
    var isMute: Int = 0

    /**
     * Gson builds this class through its no-arg constructor, so an absent key keeps -1, which
     * readers can tell apart from an explicit 0.
     */
    @SerializedName("canReply")
    var canReply: Int = -1

    @SerializedName("canMute")
    var canMute: Int = 0

    @SerializedName("canTurnOffReply")
    var canTurnOffReply: Int = 0

    @SerializedName("canDeleteChat")
    var canDeleteChat: Int = 0

    @SerializedName("canClearChat")
    var canClearChat: Int = 0

    @SerializedName("canLeave")
    var canLeave: Int = 0

    @SerializedName("canDeleteMembers")
    var canDeleteMembers: Int = 0

    @SerializedName("canAddMembers")
    var canAddMembers: Int = 0

    // Whether the user may delete messages of the conversation
    @SerializedName("canDeleteMessage")
    var canDeleteMessage: Int = 0
}
