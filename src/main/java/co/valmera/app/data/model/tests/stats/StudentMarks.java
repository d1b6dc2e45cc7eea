/*
 * Holds one student's row of a batch test's marks as Gson reads it from the server. Marks and
 * presence are the only fields with setters, so a screen can change them in place on the row it
 * holds while the rest stay as received.
 */
package co.valmera.app.data.model.tests.stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.tests.TestSections;

/**
 * A student's result in a batch test: marks (null = not given yet), whether present
 * (AppConstants.YesNo), grade, rank (0 = none), the solution link and the marks per section.
 */
public class StudentMarks {

    @Expose
    @SerializedName("studentId")
    private int studentId;

    /**
     * Boxed, so it is null when the JSON carries no result id for the student.
     */
    @Expose
    @SerializedName("testResultId")
    private Integer testResultId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("marks")
    private Double marks;

    /**
     * Defaults to 1 when the JSON lacks isPresent, because Gson runs the implicit no-argument
     * constructor and its initializer before setting fields.
     */
    @Expose
    @SerializedName("isPresent")
    private int isPresent = 1;

    @Expose
    @SerializedName("grade")
    private String grade;

    @Expose
    @SerializedName("rank")
    private int rank;

    @Expose
    @SerializedName("solutionUrl")
    private String solutionUrl;

    @Expose
    @SerializedName("sectionsList")
    private ArrayList<TestSections> sectionsList;

    public int getStudentId() {
        return studentId;
    }

    public Integer getTestResultId() {
        return testResultId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getMarks() {
        return marks;
    }

    /**
     * Passing null puts the marks back to not given.
     */
    public void setMarks(Double marks) {
        this.marks = marks;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }

    public String getGrade() {
        return grade;
    }

    public int getRank() {
        return rank;
    }

    public String getSolutionUrl() {
        return solutionUrl;
    }

    public ArrayList<TestSections> getSectionsList() {
        return sectionsList;
    }
}
