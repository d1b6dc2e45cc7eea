/*
 * Gson model for an attendance response: a batch id plus a list of date strings read from the
 * `data` key.
 */
package co.valmera.app.data.model.attendance;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttendanceCalendarModel extends BaseResponseModel {
    @SerializedName("batchId")
    @Expose
    private String batchId;

    /**
     * Filled from the JSON `data` array; it stays null when the key is missing.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<String> attendanceHistoryDatesList;

    public ArrayList<String> getAttendanceHistoryDatesList() {
        return attendanceHistoryDatesList;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setAttendanceHistoryDatesList(ArrayList<String> attendanceHistoryDatesList) {
        this.attendanceHistoryDatesList = attendanceHistoryDatesList;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }
}
