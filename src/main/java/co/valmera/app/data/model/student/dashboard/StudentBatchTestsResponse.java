/*
 * Gson fills this response from JSON, placing the student's batch tests under the "data" key
 * beside the shared response fields.
 */
package co.valmera.app.data.model.student.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer to a student's tests of a batch.
 */
public class StudentBatchTestsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<StudentBatchTest> data;

    /**
     * May return null, because there is no empty-list fallback here.
     */
    public ArrayList<StudentBatchTest> getData() {
        return data;
    }
}
