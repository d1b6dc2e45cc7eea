/*
 * Request body for reporting a chat, built once through the constructor and turned into JSON by
 * Gson. Its three final fields cannot change after construction.
 */
package co.valmera.app.data.model.chatV2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The body of a chat report: the conversation, the chosen reason ids and the free-text reason.
 */
public class ReportAbusiveChat {

    @Expose
    @SerializedName("conversationId")
    private final String conversationId;

    @Expose
    @SerializedName("otherReason")
    private final String otherReason;

    @Expose
    @SerializedName("reasonIds")
    private final ArrayList<Integer> reasonIds;

    /**
     * Keeps the caller's reasonIds list itself rather than a copy, so later changes to that list
     * show up in the body sent. Null arguments are stored as given.
     */
    public ReportAbusiveChat(String conversationId, String otherReason, ArrayList<Integer> reasonIds) {
        this.conversationId = conversationId;
        this.otherReason = otherReason;
        this.reasonIds = reasonIds;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getOtherReason() {
        return otherReason;
    }

    public ArrayList<Integer> getReasonIds() {
        // Returns the same list held by the body.
        return reasonIds;
    }
}
