/*
 * Models one chat message that Gson can fill from either of two JSON key sets and that Android can
 * pass as a Parcel. Most fields hold null or a sentinel such as -1 until JSON or a parcel sets
 * them. The parcel constructor reads fields in exactly the order writeToParcel writes them, so the
 * two must change together. toCopyString builds a one-line text form of the message from the
 * sender name and the reformatted time.
 */
package co.valmera.app.data.model.chatV2

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import app.common.BatchConstants
import app.common.DateUtils2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessageV2() : Parcelable {

    /**
     * Gson fills this field from either the primary name or the alternate key, so a payload that
     * uses id also sets it.
     */
    @SerializedName("_messageId", alternate = ["id"])
    @Expose
    var messageId: String? = null

    @SerializedName("messageText", alternate = ["message"])
    @Expose
    var messageText: String? = null

    @SerializedName("messageTime", alternate = ["date"])
    @Expose
    var messageTime: String? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    /**
     * Stays -1 when the JSON has neither messageType nor type.
     */
    @SerializedName("messageType", alternate = ["type"])
    @Expose
    var messageType: Int = -1

    @SerializedName("messageStatus")
    @Expose
    var messageStatus: Int = MessageStatus.NOT_SENT.status

    @SerializedName("userId")
    @Expose
    var userId: Int = -1


    @SerializedName("messageAttachmentType")
    @Expose
    var messageAttachmentType: String? = null

    @SerializedName("messageAttachmentLocalPath")
    @Expose
    var messageAttachmentLocalPath: String? = null

    @SerializedName("messageAttachmentUrl")
    @Expose
    var messageAttachmentUrl: String? = null

    @SerializedName("_conversationId")
    @Expose
    var conversationId: String? = null

    @SerializedName("userName")
    @Expose
    var userName: String? = null

    @SerializedName("userImageUrl")
    @Expose
    var userImageUrl: String? = null

    @SerializedName("isDeleted")
    @Expose
    var isDeleted: Int = BatchConstants.YesNo.NO.value

    /**
     * Unlike the fields above, these two have no SerializedName or Expose annotations, but they
     * are still written to and read from the parcel.
     */
    var messageIdentifierKey: String? = null
    var unreadState: Boolean? = false

    constructor(parcel: Parcel) : this() {
        this.messageId = parcel.readString()
        this.messageText = parcel.readString()
        this.messageTime = parcel.readString()
        this.messageType = parcel.readInt()
        this.messageStatus = parcel.readInt()
        this.messageAttachmentType = parcel.readString()
        this.messageAttachmentLocalPath = parcel.readString()
        this.messageAttachmentUrl = parcel.readString()
        this.conversationId = parcel.readString()
        this.userName = parcel.readString()
        this.userImageUrl = parcel.readString()
        this.userId = parcel.readInt()
        this.messageIdentifierKey = parcel.readString()
        // writeValue lets a null unreadState survive the round trip, and the as? cast leaves the
        // field null if the value read is not a Boolean.
        this.unreadState = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // deeplink is declared earlier but is read here, before isDeleted, because writeToParcel
        // writes it in this position.
        this.deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        this.isDeleted = parcel.readInt()
    }

    /**
     * Returns an empty string when messageText is null or empty. Otherwise it gives userName, two
     * spaces, the time converted by DateUtils2.toTime from currentFormat to targetFormat, a dash
     * and the text, for example "user  10:30 - hello". A null userName prints as "null".
     */
    fun toCopyString(currentFormat: String, targetFormat: String): String {
        return if (this.messageText != null && this.messageText.isNullOrEmpty().not()) "${this.userName}  ${DateUtils2.toTime(this.messageTime, currentFormat, targetFormat)} - ${this.messageText}" else ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        parcel.writeString(messageText)
        parcel.writeString(messageTime)
        parcel.writeInt(messageType)
        parcel.writeInt(messageStatus)
        parcel.writeString(messageAttachmentType)
        parcel.writeString(messageAttachmentLocalPath)
        parcel.writeString(messageAttachmentUrl)
        parcel.writeString(conversationId)
        parcel.writeString(userName)
        parcel.writeString(userImageUrl)
        parcel.writeInt(userId)
        parcel.writeString(messageIdentifierKey)
        parcel.writeValue(unreadState)
        parcel.writeParcelable(deeplink, flags)
        parcel.writeInt(isDeleted)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Leaves out messageTime, messageStatus, the local attachment path, the user name and image,
     * deeplink, unreadState and isDeleted.
     */
    override fun toString(): String {
        return "MessageV2(_messageId=$messageId, messageText=$messageText, messageType=$messageType, messageAttachmentType=$messageAttachmentType, messageAttachmentUrl=$messageAttachmentUrl, _conversationId=$conversationId, userId=$userId, messageIdentifierKey=$messageIdentifierKey)"
    }

    companion object CREATOR : Parcelable.Creator<MessageV2> {
        override fun createFromParcel(parcel: Parcel): MessageV2 {
            return MessageV2(parcel)
        }

        override fun newArray(size: Int): Array<MessageV2?> {
            return arrayOfNulls(size)
        }
    }
}
