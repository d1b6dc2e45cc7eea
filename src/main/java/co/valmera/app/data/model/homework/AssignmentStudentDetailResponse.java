/*
 * Gson parses the detail reply into the base response fields plus the student's homework under
 * "data".
 */
package co.valmera.app.data.model.homework;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer to a student's homework detail request.
 */
public class AssignmentStudentDetailResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private AssignmentStudentDetail data;

    /**
     * Returns null when the reply has no "data" key.
     */
    public AssignmentStudentDetail getData() {
        return data;
    }
}
