/*
 * Carries one notice between screens. It maps the same JSON keys as NoticeHistory, can be copied
 * from one, and writes itself to a Parcel. Its attachment list starts empty, and the copy
 * constructor leaves it empty when the source has none. Parceling keeps only the url and file name
 * of each attachment, and the setters change description and status in place.
 */
package co.valmera.app.data.model.notices.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One announcement as the screens show and pass it between them (parcelable): built from the
 * server's {@link NoticeHistory} or read from a notices list.
 */
public class NoticeHistoryItem implements Parcelable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("tutorName")
    private String tutorName;

    /**
     * Starts as an empty list so the parcel constructor can append to it, and so the copy
     * constructor can leave it as is when the source list is null.
     */
    @Expose
    @SerializedName("attachments")
    private ArrayList<Attachment> attachments = new ArrayList<>();

    @Expose
    @SerializedName("isEditable")
    private int isEditable;

    @Expose
    @SerializedName("createdByUser")
    private int createdByUser;

    @Expose
    @SerializedName("status")
    private int status;

    public NoticeHistoryItem() {
    }

    public NoticeHistoryItem(NoticeHistory notice) {
        id = notice.getId();
        description = notice.getDescription();
        time = notice.getTime();
        tutorName = notice.getTutorName();
        if (notice.getAttachments() != null) {
            // A new list holding the same Attachment objects. Adding or removing items here leaves
            // the source list alone, but editing an attachment changes it in both.
            attachments = new ArrayList<>(notice.getAttachments());
        }
        isEditable = notice.getIsEditable();
        createdByUser = notice.getCreatedByUser();
        status = notice.getStatus();
    }

    protected NoticeHistoryItem(Parcel in) {
        id = in.readInt();
        description = in.readString();
        time = in.readString();
        tutorName = in.readString();
        // The count written first tells how many url and name pairs follow. An attachment rebuilt
        // here keeps Attachment's defaults, so its id is -1 and its format comes from its name.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Attachment attachment = new Attachment();
            attachment.setUrl(in.readString());
            attachment.setFileName(in.readString());
            attachments.add(attachment);
        }
        isEditable = in.readInt();
        createdByUser = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor exactly: id, three strings, the
        // counted attachments, then the three ints.
        dest.writeInt(id);
        dest.writeString(description);
        dest.writeString(time);
        dest.writeString(tutorName);
        // A null list is written as count 0, so the reading side always gets a list.
        ArrayList<Attachment> list = attachments != null ? attachments : new ArrayList<>();
        dest.writeInt(list.size());
        for (Attachment attachment : list) {
            dest.writeString(attachment.getUrl());
            dest.writeString(attachment.getFileName());
        }
        dest.writeInt(isEditable);
        dest.writeInt(createdByUser);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeHistoryItem> CREATOR = new Creator<NoticeHistoryItem>() {
        @Override
        public NoticeHistoryItem createFromParcel(Parcel in) {
            return new NoticeHistoryItem(in);
        }

        @Override
        public NoticeHistoryItem[] newArray(int size) {
            return new NoticeHistoryItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public String getTutorName() {
        return tutorName;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public int getCreatedByUser() {
        return createdByUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
