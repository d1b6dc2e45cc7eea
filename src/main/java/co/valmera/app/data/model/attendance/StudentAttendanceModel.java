/*
 * Gson model of a page of a student's attendance in a batch, extending the common success and
 * message envelope. The data block holds the page's classes and the totals; the two int flags
 * become booleans by comparing with 1, so any other value, including a missing key, reads as
 * false.
 */
package co.valmera.app.data.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A page of a student's attendance in a batch: the classes of the page, the overall and the
 * month's present/total counts, and whether remarks are shown and feedback is turned off.
 */
public class StudentAttendanceModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private AttendanceData data;

    public AttendanceData getData() {
        return data;
    }

    /**
     * Static nested class, so Gson can create it without an outer instance.
     */
    public static class AttendanceData {
        @Expose @SerializedName("studentAttendances") private ArrayList<StudentAttendance> studentAttendances;
        /**
         * Overall and month counts come straight from the server, not from the list, which holds
         * only one page.
         */
        @Expose @SerializedName("totalPresentCount") private int totalPresentCount;
        @Expose @SerializedName("totalAttendance") private int totalAttendance;
        @Expose @SerializedName("monthPresentCount") private int monthPresentCount;
        @Expose @SerializedName("monthTotalCount") private int monthTotalCount;
        @Expose @SerializedName("isRemarkVisible") private int isRemarkVisible;
        @Expose @SerializedName("isFeedbackDisabled") private int isFeedbackDisabled;

        public ArrayList<StudentAttendance> getStudentAttendances() { return studentAttendances; }
        public int getTotalPresentCount() { return totalPresentCount; }
        public int getTotalAttendance() { return totalAttendance; }
        public int getMonthPresentCount() { return monthPresentCount; }
        public int getMonthTotalCount() { return monthTotalCount; }
        public boolean isRemarkVisible() { return isRemarkVisible == 1; }
        public boolean isFeedbackDisabled() { return isFeedbackDisabled == 1; }
    }
}
