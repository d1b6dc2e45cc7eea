/*
 * Gson model for one chat contact, pairing a student's user id, name and image with a parent's
 * user id, name and image, plus the student's batch names as a single string. Gson fills each
 * field from the JSON key named in its @SerializedName. @Expose marks every field for Gson
 * instances that read only exposed fields.
 */
package co.valmera.app.data.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatContactApi {

    /**
     * A single string, not a list, so any separation between batch names comes from the server.
     */
    @SerializedName("batchNames")
    @Expose
    private String batchNames;

    @SerializedName("parentImageUrl")
    @Expose
    private String parentImageUrl;

    @SerializedName("parentName")
    @Expose
    private String parentName;

    /**
     * An int, so a missing or null key leaves 0 rather than null; callers cannot tell an absent
     * parent from id 0.
     */
    @SerializedName("parentUserId")
    @Expose
    private int parentUserId;

    /**
     * Like the other int ids, reads as 0 when absent from the JSON.
     */
    @SerializedName("studentId")
    @Expose
    private int studentId;

    @SerializedName("studentImageUrl")
    @Expose
    private String studentImageUrl;

    /**
     * Separate from studentId: this is the student's user account id, while studentId is kept in
     * its own field.
     */
    @SerializedName("studentUserId")
    @Expose
    private int studentUserId;

    @SerializedName("studentUserName")
    @Expose
    private String studentUserName;

    public String getBatchNames() {
        return batchNames;
    }

    public String getParentImageUrl() {
        return parentImageUrl;
    }

    public String getParentName() {
        return parentName;
    }

    public int getParentUserId() {
        return parentUserId;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public int getStudentUserId() {
        return studentUserId;
    }

    public String getStudentUserName() {
        return studentUserName;
    }

    public void setBatchNames(String batchNames) {
        this.batchNames = batchNames;
    }

    public void setParentImageUrl(String parentImageUrl) {
        this.parentImageUrl = parentImageUrl;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentUserId(int parentUserId) {
        this.parentUserId = parentUserId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public void setStudentUserId(int studentUserId) {
        this.studentUserId = studentUserId;
    }

    public void setStudentUserName(String studentUserName) {
        this.studentUserName = studentUserName;
    }

}
