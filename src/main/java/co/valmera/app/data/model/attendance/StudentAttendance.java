/*
 * Gson model of one class in a student's attendance history, parsed from the server's JSON. Most
 * fields only have getters; rating and feedback also have setters, so the student's rating and
 * written feedback can be changed on the parsed object in place.
 */
package co.valmera.app.data.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student's attendance in one class: the date ("yyyy-MM-dd"), present (1) or not, the
 * class's subject, faculty and times ("HH:mm:ss"), and the student's rating of it (0 = not rated).
 */
public class StudentAttendance {
    @Expose
    @SerializedName("attendanceDate")
    private String attendanceDate;

    /**
     * 1 means present; any other value, including the 0 a missing key parses to, means absent.
     */
    @Expose
    @SerializedName("isPresent")
    private int isPresent;

    @Expose
    @SerializedName("subjectName")
    private String subjectName;

    @Expose
    @SerializedName("facultyName")
    private String facultyName;

    @Expose
    @SerializedName("startTime")
    private String startTime;

    @Expose
    @SerializedName("endTime")
    private String endTime;

    /**
     * 0 when the class is not rated yet, which is also what a missing key parses to.
     */
    @Expose
    @SerializedName("rating")
    private int rating;

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getRating() {
        return rating;
    }

    // ---- the class, its topic, the tutor's remark and the student's written feedback ----
    @Expose
    @SerializedName("classId")
    private int classId;

    @Expose
    @SerializedName("topicName")
    private String topicName;

    @Expose
    @SerializedName("remark")
    private String remark;

    @Expose
    @SerializedName("feedback")
    private String feedback;

    public int getClassId() {
        return classId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getRemark() {
        return remark;
    }

    public String getFeedback() {
        return feedback;
    }

    /**
     * Feedback and rating are the only fields that can change after parsing.
     */
    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
