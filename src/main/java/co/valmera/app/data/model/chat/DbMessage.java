/*
 * DbMessage's fields are filled through setters or by the Parcel constructor; none carries a Gson
 * annotation. writeToParcel writes messageId, conversationId, senderId, senderName, messageText
 * and createdAt in that order, and the constructor reads them in the same order with matching
 * types. Any field left unset before parcelling crosses over as null for the strings and 0 for the
 * numbers.
 */
package co.valmera.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message as a chat push carries it to a home ("param_message"), which hands it to the
 * chats tab: its id, conversation, sender, text and time.
 */
public class DbMessage implements Parcelable {

    private String messageId;
    private String conversationId;
    private int senderId;
    private String senderName;
    private String messageText;
    private long createdAt;

    /**
     * Leaves every string null, senderId 0 and createdAt 0 until the setters run.
     */
    public DbMessage() {
    }

    /**
     * Reads follow writeToParcel exactly. A new field must go at the same position in both
     * methods, or every later field is read from the wrong bytes.
     */
    protected DbMessage(Parcel in) {
        messageId = in.readString();
        conversationId = in.readString();
        senderId = in.readInt();
        senderName = in.readString();
        messageText = in.readString();
        createdAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(conversationId);
        dest.writeInt(senderId);
        dest.writeString(senderName);
        dest.writeString(messageText);
        dest.writeLong(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DbMessage> CREATOR = new Creator<DbMessage>() {
        @Override
        public DbMessage createFromParcel(Parcel in) {
            return new DbMessage(in);
        }

        @Override
        public DbMessage[] newArray(int size) {
            return new DbMessage[size];
        }
    };

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
