/*
 * Holds one attempt's result for a student as Gson reads it, with getters only. The marks are
 * boxed Floats, so each may be missing from the JSON and arrive as null, which callers must check
 * before unboxing. Rank is a primitive and reads 0 when absent.
 */
package co.valmera.app.data.model.tests.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student's result in one attempt of a test: marks (null scoredMarks = absent), grade, the class
 * average, times taken, rank (0 = no rank) and the solution's url.
 */
public class StudentTestStats {

    /**
     * Unboxing a null here, as in a float comparison or arithmetic, throws NullPointerException.
     */
    @SerializedName("scoredMarks")
    @Expose
    private Float scoredMarks;

    @SerializedName("maxMarks")
    @Expose
    private Float maxMarks;

    @SerializedName("avgMarks")
    @Expose
    private Float avgMarks;

    @SerializedName("studentObtainedGrade")
    @Expose
    private String studentObtainedGrade;

    /**
     * Kept as the server's text, not parsed into a duration, and likewise for avgTimeTaken.
     */
    @SerializedName("studentTimeTaken")
    @Expose
    private String studentTimeTaken;

    @SerializedName("avgTimeTaken")
    @Expose
    private String avgTimeTaken;

    @SerializedName("rank")
    @Expose
    private int rank;

    @SerializedName("solutionUrl")
    @Expose
    private String solutionUrl;

    public Float getScoredMarks() {
        return scoredMarks;
    }

    public Float getMaxMarks() {
        return maxMarks;
    }

    public Float getAvgMarks() {
        return avgMarks;
    }

    public String getStudentObtainedGrade() {
        return studentObtainedGrade;
    }

    public String getStudentTimeTaken() {
        return studentTimeTaken;
    }

    public String getAvgTimeTaken() {
        return avgTimeTaken;
    }

    public int getRank() {
        return rank;
    }

    public String getSolutionUrl() {
        return solutionUrl;
    }

    // the student's marks per section of a sectioned test (null when the test has no sections)
    @SerializedName("sectionsList")
    @Expose
    private java.util.ArrayList<co.valmera.app.data.model.tests.TestSections> sectionsList;

    public java.util.ArrayList<co.valmera.app.data.model.tests.TestSections> getSectionsList() {
        return sectionsList;
    }
}
