/*
 * Gson fills a student's view of a homework, and the class exposes it only through getters, with
 * no setters or parcel support. Only the status colour has a fallback; every other absent key
 * reads as null, 0 or false.
 */
package co.valmera.app.data.model.homework;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.Attachment;

/**
 * A homework as one student sees it: the tutor's question (topic, notes, attachments), the due
 * date, this student's status and answers, and the tutor's remarks on them.
 */
public class AssignmentStudentDetail {
    @Expose @SerializedName("topic") private String topic;
    @Expose @SerializedName("notes") private String notes;
    @Expose @SerializedName("tutorName") private String tutorName;
    /**
     * A missing tutorUserId reads as 0, because the field is a primitive int.
     */
    @Expose @SerializedName("tutorUserId") private int tutorUserId;
    @Expose @SerializedName("tutorImageUrl") private String tutorImageUrl;
    @Expose @SerializedName("conversationId") private String conversationId;
    /**
     * These dates are boxed Long values, so a missing key gives null rather than 0. Callers must
     * test for null before unboxing, or the unboxing throws NullPointerException.
     */
    @Expose @SerializedName("submissionDate") private Long submissionDate;
    @Expose @SerializedName("submittedOn") private Long submittedOn;
    @Expose @SerializedName("status") private String status;
    @Expose @SerializedName("statusValue") private String statusValue;
    @Expose @SerializedName("statusColor") private String statusColor;
    @Expose @SerializedName("tutorRemarks") private String tutorRemarks;
    /**
     * This is a primitive boolean, so a response without canSubmit reads as false.
     */
    @Expose @SerializedName("canSubmit") private boolean canSubmit;
    /**
     * None of the three lists has an empty-list fallback; each is null when the server leaves it
     * out.
     */
    @Expose @SerializedName("attachments") private ArrayList<Attachment> attachments;
    @Expose @SerializedName("remarksAttachments") private ArrayList<Attachment> remarksAttachments;
    @Expose @SerializedName("answers") private ArrayList<Attachment> answers;

    public String getTopic() { return topic; }
    public String getNotes() { return notes; }
    public String getTutorName() { return tutorName; }
    public int getTutorUserId() { return tutorUserId; }
    public String getTutorImageUrl() { return tutorImageUrl; }
    public String getConversationId() { return conversationId; }
    public Long getSubmissionDate() { return submissionDate; }
    public Long getSubmittedOn() { return submittedOn; }
    public String getStatus() { return status; }
    public String getStatusValue() { return statusValue; }
    /** The status badge colour as "#RRGGBB"; grey when the server sends none. */
    public String getStatusColor() { return statusColor == null ? "#9E9E9E" : statusColor; }
    public String getTutorRemarks() { return tutorRemarks; }
    public boolean getCanSubmit() { return canSubmit; }
    public ArrayList<Attachment> getAttachments() { return attachments; }
    public ArrayList<Attachment> getRemarksAttachments() { return remarksAttachments; }
    public ArrayList<Attachment> getAnswers() { return answers; }
}
