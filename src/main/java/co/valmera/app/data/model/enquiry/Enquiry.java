/*
 * Carries one enquiry both ways: Gson fills it from replies, and the screens build or edit it
 * through the no-argument constructor and the setters, then parcel it between themselves.
 * writeToParcel and the Parcel constructor must list the fields in the same order, one int, then
 * eleven strings, then one int, because a parcel is read back by position and not by name.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An enquiry (sales lead): the person's name and mobile, the subject asked about, when and where
 * it came from, its status, the assigned lead owner, the latest follow-up's type and time, notes,
 * and whether an SMS goes out on save (1 or 0). Passed between the enquiry screens as a parcelable.
 */
public class Enquiry implements Parcelable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("subject")
    private String subject;

    /**
     * Kept separately from assignedLeadName; both are set independently and both travel in the
     * parcel, so a change of owner has to update both fields.
     */
    @Expose
    @SerializedName("assignedLead")
    private String assignedLead;

    @Expose
    @SerializedName("assignedLeadName")
    private String assignedLeadName;

    /**
     * A server string rather than a date object, so parsing and formatting it are left to the
     * screens.
     */
    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    @Expose
    @SerializedName("source")
    private String source;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("notes")
    private String notes;

    @Expose
    @SerializedName("recentFollowUpType")
    private String recentFollowUpType;

    @Expose
    @SerializedName("recentFollowUpTime")
    private String recentFollowUpTime;

    /**
     * A primitive, so it is 0 when the reply lacks the key or when a new Enquiry never had it set.
     */
    @Expose
    @SerializedName("sendSms")
    private int sendSms;

    /**
     * Leaves every string null and both ints 0 until the setters or Gson fill them.
     */
    public Enquiry() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both methods, or every later value shifts into the wrong field.
     */
    protected Enquiry(Parcel in) {
        id = in.readInt();
        name = in.readString();
        mobile = in.readString();
        subject = in.readString();
        assignedLead = in.readString();
        assignedLeadName = in.readString();
        createdAt = in.readString();
        source = in.readString();
        status = in.readString();
        notes = in.readString();
        recentFollowUpType = in.readString();
        recentFollowUpTime = in.readString();
        sendSms = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id and sendSms ints frame the eleven strings; a null string is written as null and
        // read back as null.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(subject);
        dest.writeString(assignedLead);
        dest.writeString(assignedLeadName);
        dest.writeString(createdAt);
        dest.writeString(source);
        dest.writeString(status);
        dest.writeString(notes);
        dest.writeString(recentFollowUpType);
        dest.writeString(recentFollowUpTime);
        dest.writeInt(sendSms);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds an Enquiry from
     * a parcel; createFromParcel hands the work to the protected constructor.
     */
    public static final Creator<Enquiry> CREATOR = new Creator<Enquiry>() {
        @Override
        public Enquiry createFromParcel(Parcel in) {
            return new Enquiry(in);
        }

        @Override
        public Enquiry[] newArray(int size) {
            return new Enquiry[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAssignedLead() {
        return assignedLead;
    }

    public void setAssignedLead(String assignedLead) {
        this.assignedLead = assignedLead;
    }

    public String getAssignedLeadName() {
        return assignedLeadName;
    }

    public void setAssignedLeadName(String assignedLeadName) {
        this.assignedLeadName = assignedLeadName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getRecentFollowUpType() {
        return recentFollowUpType;
    }

    public void setRecentFollowUpType(String recentFollowUpType) {
        this.recentFollowUpType = recentFollowUpType;
    }

    public String getRecentFollowUpTime() {
        return recentFollowUpTime;
    }

    public void setRecentFollowUpTime(String recentFollowUpTime) {
        this.recentFollowUpTime = recentFollowUpTime;
    }

    public int getSendSms() {
        return sendSms;
    }

    /**
     * Stores any int given; nothing here limits the value to 1 or 0.
     */
    public void setSendSms(int sendSms) {
        this.sendSms = sendSms;
    }
}
