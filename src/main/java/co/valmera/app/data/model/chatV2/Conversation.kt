/*
 * Conversation model that Gson fills from the chat calls and socket events, and that Android can
 * parcel between screens. Only the first block of fields is parcelled, with the permissions sent
 * as a JSON string. The fields after CREATOR are lost in a parcel round trip and come back as
 * their defaults.
 */
package co.valmera.app.data.model.chatV2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A chat conversation: its id, name, type (one-to-one or group), source (where it was created
 * from), reply status and what the current user may do in it.
 */
class Conversation() : Parcelable {
    @SerializedName("conversationId")
    var conversationId: String? = null

    @SerializedName("conversationName")
    var conversationName: String? = null

    @SerializedName("conversationType")
    var conversationType: Int = 0

    @SerializedName("conversationSource")
    var conversationSource: Int = 0

    @SerializedName("turnOffReplyStatus")
    var turnOffReplyStatus: Int = 0

    @SerializedName("permissions")
    var permissions: ChatPermissions? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order and not
     * the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        conversationId = parcel.readString()
        conversationName = parcel.readString()
        conversationType = parcel.readInt()
        conversationSource = parcel.readInt()
        turnOffReplyStatus = parcel.readInt()
        // The string was made by Gson.toJson, so a null string means there were no permissions and
        // they stay null. For example, {"isAdmin":1,"canReply":1} comes back as a ChatPermissions
        // with those two flags and defaults elsewhere.
        permissions = parcel.readString()?.let { Gson().fromJson(it, ChatPermissions::class.java) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(conversationId)
        parcel.writeString(conversationName)
        parcel.writeInt(conversationType)
        parcel.writeInt(conversationSource)
        parcel.writeInt(turnOffReplyStatus)
        // Turning the permissions into JSON avoids making ChatPermissions Parcelable, at the cost
        // of a fresh Gson on every write.
        parcel.writeString(permissions?.let { Gson().toJson(it) })
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives Conversation the static CREATOR field that Parcelable
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<Conversation> {
        override fun createFromParcel(parcel: Parcel): Conversation = Conversation(parcel)

        override fun newArray(size: Int): Array<Conversation?> = arrayOfNulls(size)
    }

    // ---- the chat window's unread count and content header (not parcelled: the
    // window reloads the conversation) ----
    @SerializedName("unreadMessageCount")
    var unreadMessageCount: Int = 0

    @SerializedName("content")
    var content: Content? = null

    @SerializedName("conversationImage")
    var conversationImage: String? = null

    // ---- the chats list's online dot (1 = online) and last-message line ----
    @SerializedName("isOnline")
    var isOnline: Int = 0

    /**
     * Null when the server sends no last-message block.
     */
    @SerializedName("lastMessageDetails")
    var lastMessageDetails: LastMessageDetails? = null

    /** The conversation's last message: its id and who sent it. */
    class LastMessageDetails {
        @SerializedName("lastMessageId")
        var lastMessageId: String? = null

        /**
         * 0 when the key is absent.
         */
        @SerializedName("lastMessageCreatedBy")
        var lastMessageCreatedBy: Int = 0
    }
}
