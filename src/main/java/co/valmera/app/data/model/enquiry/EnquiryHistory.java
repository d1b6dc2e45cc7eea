/*
 * A read-only entry that Gson fills from a lead's history list. All four values stay strings as
 * sent, so formatting the time falls to the screen.
 */
package co.valmera.app.data.model.enquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry in a lead's history: what happened, when (server time, UTC), who it was assigned
 * to and the message sent with it, if any.
 */
public class EnquiryHistory {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    @Expose
    @SerializedName("assignee")
    private String assignee;

    /**
     * Null when the entry carried no message, so check it before showing it.
     */
    @Expose
    @SerializedName("messageText")
    private String messageText;

    public String getTitle() {
        return title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getMessageText() {
        return messageText;
    }
}
