/*
 * Gson model of one student's row in a class attendance list, filled from the server's JSON
 * through the exposed fields. The setters change the student and the marked and present flags in
 * place on the same object the list holds.
 */
package co.valmera.app.data.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student's row of a class's attendance: whether it was already marked and whether the
 * student is present (both AppConstants.YesNo values).
 */
public class AttendanceItem {
    @Expose
    @SerializedName("studentId")
    private int studentId;
    @Expose
    @SerializedName("studentName")
    private String studentName;
    @Expose
    @SerializedName("rollNumber")
    private String rollNumber;
    /**
     * Int flags, not booleans, to match the server's values; a missing key parses as 0.
     */
    @Expose
    @SerializedName("isMarked")
    private int isMarked;
    @Expose
    @SerializedName("isPresent")
    private int isPresent;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * Roll number has no setter, so it only ever comes from the parsed response.
     */
    public String getRollNumber() {
        return rollNumber;
    }

    public int getIsMarked() {
        return isMarked;
    }

    public void setIsMarked(int isMarked) {
        this.isMarked = isMarked;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }
}
