package co.valmera.app.data.model.attendance;

import co.valmera.app.data.model.base.BaseResponseModel;

import f.m.d.v.a;
import f.m.d.v.c_2;

import java.util.ArrayList;

/**
 * Attendance calendar response: a batch id plus its list of date strings taken from "data".
 */
public class AttendanceCalendarModel extends BaseResponseModel {
    @c_2("batchId")
    @a
    private String batchId;

    /**
     * Filled from the "data" key; null if the response leaves it out.
     */
    @c_2("data")
    @a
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
