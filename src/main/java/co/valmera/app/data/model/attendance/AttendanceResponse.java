/*
 * Response envelope for a batch's attendance: the success flag and message come from
 * BaseResponseModel, and the parsed attendance sits under the data key.
 */
package co.valmera.app.data.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's reply to a batch attendance request: the date's attendance.
 */
public class AttendanceResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private AttendanceItemModel data;

    public AttendanceItemModel getData() {
        return data;
    }
}
