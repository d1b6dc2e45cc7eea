/*
 * Mapped by Gson from a notices list reply, with no setters and no Parcelable support.
 * NoticeHistoryItem has a constructor that copies every field from it, and that class is the
 * parcelable form.
 */
package co.valmera.app.data.model.notices.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An announcement as the server lists it for a batch or a course: its text, who posted it and
 * when, its attachments and whether the viewer may edit it.
 */
public class NoticeHistory {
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
     * Null when the notice has no attachments key; a NoticeHistoryItem copied from it then keeps
     * its own empty list.
     */
    @Expose
    @SerializedName("attachments")
    private ArrayList<Attachment> attachments;

    /**
     * isEditable, createdByUser and status are kept as the raw ints the server sends, and any
     * missing key reads as 0.
     */
    @Expose
    @SerializedName("isEditable")
    private int isEditable;

    @Expose
    @SerializedName("createdByUser")
    private int createdByUser;

    @Expose
    @SerializedName("status")
    private int status;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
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
}
