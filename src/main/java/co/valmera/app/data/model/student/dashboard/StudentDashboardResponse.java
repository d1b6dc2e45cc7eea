/*
 * Wraps a StudentDashboard under the "data" key beside the shared response fields; getData returns
 * null when the server sent no data.
 */
package co.valmera.app.data.model.student.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer to the student dashboard request.
 */
public class StudentDashboardResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private StudentDashboard data;

    public StudentDashboard getData() {
        return data;
    }
}
