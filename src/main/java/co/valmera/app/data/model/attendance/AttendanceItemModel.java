/*
 * Gson model of the data block of an attendance response: batch name, header counts, topic,
 * average rating and the per-student list. Every field is read-only after parsing, and the counts
 * are used as the server sends them rather than recomputed from the list.
 */
package co.valmera.app.data.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A batch's attendance for one date (and class): the header counts, the class topic, the
 * students' average rating (null when none rated) and one item per student.
 */
public class AttendanceItemModel {
    @Expose
    @SerializedName("batchName")
    private String batchName;
    @Expose
    @SerializedName("totalStudents")
    private int totalStudents;
    @Expose
    @SerializedName("presentCount")
    private int presentCount;
    @Expose
    @SerializedName("topicName")
    private String topicName;
    /**
     * Boxed Double so an absent rating stays null instead of parsing as 0.0.
     */
    @Expose
    @SerializedName("averageRating")
    private Double averageRating;
    @Expose
    @SerializedName("attendanceItems")
    private ArrayList<AttendanceItem> attendanceItems;

    public String getBatchName() {
        return batchName;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public int getPresentCount() {
        return presentCount;
    }

    public String getTopicName() {
        return topicName;
    }

    public Double getAverageRating() {
        return averageRating;
    }

    public ArrayList<AttendanceItem> getAttendanceItems() {
        return attendanceItems;
    }
}
