/*
 * Carries a student's two attempts at a test and a label; the nested Response envelope is what
 * Gson fills from the JSON field data. Both attempts use the same StudentTestStats shape, so code
 * that reads one can read the other.
 */
package co.valmera.app.data.model.tests.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A student's report for a test: the first and the latest attempt (either may be missing) and a
 * result label.
 */
public class StudentTestStatsv2 {

    @SerializedName("resultLabel")
    @Expose
    private String resultLabel;

    @SerializedName("firstAttempt")
    @Expose
    private StudentTestStats firstAttempt;

    @SerializedName("lastAttempt")
    @Expose
    private StudentTestStats lastAttempt;

    public String getResultLabel() {
        return resultLabel;
    }

    /**
     * Null when the JSON has no firstAttempt, so check it before reading its fields; the same
     * holds for lastAttempt.
     */
    public StudentTestStats getFirstAttempt() {
        return firstAttempt;
    }

    public StudentTestStats getLastAttempt() {
        return lastAttempt;
    }

    /**
     * The server's envelope around the report.
     */
    public static class Response extends BaseResponseModel {
        @SerializedName("data")
        @Expose
        private StudentTestStatsv2 data;

        public StudentTestStatsv2 getData() {
            return data;
        }
    }
}
