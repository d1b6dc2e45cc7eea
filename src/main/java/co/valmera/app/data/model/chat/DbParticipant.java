/*
 * DbParticipant is filled by setters and carried through a parcel in the order userId, name,
 * imageUrl, conversationId. userId starts at -1 rather than 0, and the parcel keeps that value, so
 * an unset id reads -1 on the receiving side too.
 */
package co.valmera.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The other person of a chat as screens hand it to the chat window ("Participant_Parcel"): the
 * user id, name, picture and, once known, the conversation id.
 */
public class DbParticipant implements Parcelable {

    /**
     * The -1 applies only to the no-argument constructor; the Parcel constructor overwrites it
     * with whatever was written.
     */
    private int userId = -1;
    private String name;
    private String imageUrl;
    private String conversationId;

    public DbParticipant() {
    }

    protected DbParticipant(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        // conversationId is null until setConversationId runs, and it crosses the parcel as null.
        conversationId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(conversationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DbParticipant> CREATOR = new Creator<DbParticipant>() {
        @Override
        public DbParticipant createFromParcel(Parcel in) {
            return new DbParticipant(in);
        }

        @Override
        public DbParticipant[] newArray(int size) {
            return new DbParticipant[size];
        }
    };

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
