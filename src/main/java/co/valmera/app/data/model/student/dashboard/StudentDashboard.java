/*
 * Holds the student's test total and batch list, which Gson fills from the "totalTests" and
 * "batchList" keys.
 */
package co.valmera.app.data.model.student.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;

/**
 * The student's dashboard: how many tests they have taken and the batches they are in.
 */
public class StudentDashboard {
    @Expose
    @SerializedName("totalTests")
    private int totalTests;

    @Expose
    @SerializedName("batchList")
    private ArrayList<BatchBaseModel> batchList;

    public int getTotalTests() {
        return totalTests;
    }

    public ArrayList<BatchBaseModel> getBatchList() {
        // Falls back to a new empty list when the key was absent, so callers can loop over the
        // result without a null check; the fallback is not stored back.
        return batchList == null ? new ArrayList<>() : batchList;
    }
}
