/*
 * Reads a fee-students reply: the base response fields plus the data list of students.
 */
package co.valmera.app.data.model.payments.feerecord;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * The students a tutor can add to a fee record (the reply's data list).
 */
public class FeeStudentsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<StudentBaseModel> students;

    public ArrayList<StudentBaseModel> getStudents() {
        // A missing list gives a new empty list on each call, not stored, so callers can iterate
        // without a null check.
        return students == null ? new ArrayList<>() : students;
    }
}
