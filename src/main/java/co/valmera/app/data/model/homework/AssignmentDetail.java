/*
 * The tutor's screens fill a homework through setters, and Gson fills it from the server. To cross
 * a Parcel, the whole object is turned into one JSON string with Gson and parsed back, so every
 * field Gson can write survives the trip without hand-written parcel code. The -1 defaults and the
 * empty student lists come from the field initialisers together with the empty constructor.
 */
package co.valmera.app.data.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.Attachment;

/**
 * A homework as the tutor creates or edits it: topic, notes, deadline, the students it goes to
 * (all but the unselected, or only the selected), its files and its yes/no options (SMS on
 * creation, SMS after the deadline, late submission). -1 marks an option or date not set.
 * Parcelled as its JSON.
 */
public class AssignmentDetail implements Parcelable {
    @Expose @SerializedName("id") private int id = -1;
    @Expose @SerializedName("topic") private String topic;
    @Expose @SerializedName("notes") private String notes;
    @Expose @SerializedName("submissionDate") private long submissionDate = -1;
    @Expose @SerializedName("totalStudentsInBatch") private int totalStudentsInBatch;
    @Expose @SerializedName("allSelected") private int allSelected;
    @Expose @SerializedName("selectedStudents") private ArrayList<Integer> selectedStudents = new ArrayList<>();
    @Expose @SerializedName("unselectedStudents") private ArrayList<Integer> unselectedStudents = new ArrayList<>();
    @Expose @SerializedName("attachments") private ArrayList<Attachment> attachments;
    @Expose @SerializedName("notifyAfterDeadline") private int notifyAfterDeadline = -1;
    @Expose @SerializedName("lateSubmission") private int lateSubmission = -1;
    @Expose @SerializedName("sendSms") private int sendSms = -1;

    /**
     * Gson uses this no-argument constructor when it parses, so the initialisers run first. Any
     * key missing from the JSON keeps its -1 or empty-list default.
     */
    public AssignmentDetail() {
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public long getSubmissionDate() { return submissionDate; }
    public void setSubmissionDate(long submissionDate) { this.submissionDate = submissionDate; }
    /**
     * There is no setter, so this count only comes from parsed JSON, and it is 0 when the key is
     * absent.
     */
    public int getTotalStudentsInBatch() { return totalStudentsInBatch; }
    public int getAllSelected() { return allSelected; }
    public void setAllSelected(int allSelected) { this.allSelected = allSelected; }
    public ArrayList<Integer> getSelectedStudents() { return selectedStudents; }
    public void setSelectedStudents(ArrayList<Integer> selectedStudents) { this.selectedStudents = selectedStudents; }
    public ArrayList<Integer> getUnselectedStudents() { return unselectedStudents; }
    public void setUnselectedStudents(ArrayList<Integer> unselectedStudents) { this.unselectedStudents = unselectedStudents; }
    public ArrayList<Attachment> getAttachments() { return attachments; }
    public void setAttachments(ArrayList<Attachment> attachments) { this.attachments = attachments; }
    public int getNotifyAfterDeadline() { return notifyAfterDeadline; }
    public void setNotifyAfterDeadline(int notifyAfterDeadline) { this.notifyAfterDeadline = notifyAfterDeadline; }
    public int getLateSubmission() { return lateSubmission; }
    public void setLateSubmission(int lateSubmission) { this.lateSubmission = lateSubmission; }
    public int getSendSms() { return sendSms; }
    public void setSendSms(int sendSms) { this.sendSms = sendSms; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson skips null fields by default. A student list set to null is left out of the JSON
        // and comes back from CREATOR as the fresh empty list of its initialiser, while a -1
        // option is written as -1 and comes back as -1. The flags are not used.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssignmentDetail> CREATOR = new Creator<AssignmentDetail>() {
        @Override
        public AssignmentDetail createFromParcel(Parcel in) {
            // Parsing goes through the constructor above. For example, a parcel holding
            // {"topic":"Maths","sendSms":1} yields topic "Maths" and sendSms 1, with id,
            // submissionDate, notifyAfterDeadline and lateSubmission all left at -1.
            return new Gson().fromJson(in.readString(), AssignmentDetail.class);
        }

        @Override
        public AssignmentDetail[] newArray(int size) {
            return new AssignmentDetail[size];
        }
    };
}
