/*
 * Gson reads one test row: its name, tutor, marks, two type codes and a time window kept as
 * strings. The getters return these unchanged.
 */
package co.valmera.app.data.model.student.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A test of a student's batch with the student's marks (null when absent); the type is an
 * AppConstants.TestType value and, for online tests, an AppConstants.OnlineTestType value. Times
 * are server times (UTC).
 */
public class StudentBatchTest {
    @Expose
    @SerializedName("testName")
    private String testName;

    @Expose
    @SerializedName("tutorName")
    private String tutorName;

    /**
     * Boxed, so a missing score is null rather than 0; a score of zero stays distinct from having
     * no score.
     */
    @Expose
    @SerializedName("scoredMarks")
    private Float scoredMarks;

    /**
     * Also boxed, so it is null when the reply has no maximum.
     */
    @Expose
    @SerializedName("maxMarks")
    private Integer maxMarks;

    @Expose
    @SerializedName("testType")
    private int testType;

    /**
     * Used only for online tests; a missing key leaves 0.
     */
    @Expose
    @SerializedName("onlineTestType")
    private int onlineTestType;

    /**
     * Kept as the server's UTC text; nothing here parses it or converts it to local time.
     */
    @Expose
    @SerializedName("startTime")
    private String startTime;

    @Expose
    @SerializedName("endTime")
    private String endTime;

    public String getTestName() {
        return testName;
    }

    public String getTutorName() {
        return tutorName;
    }

    public Float getScoredMarks() {
        return scoredMarks;
    }

    public Integer getMaxMarks() {
        return maxMarks;
    }

    public int getTestType() {
        return testType;
    }

    public int getOnlineTestType() {
        return onlineTestType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
