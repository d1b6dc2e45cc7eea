/*
 * Counts students per grade for one test, with two static helpers that turn the counts into
 * parallel lists of labels and values for a chart. getGradeNames and getGradeValues share the
 * order A to E, so index i of one labels index i of the other.
 */
package co.valmera.app.data.model.tests.stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How many students of a test got each grade (A to E), for the grade pie chart.
 */
public class TestGrades {

    @Expose
    @SerializedName("A")
    private int gradeA;

    @Expose
    @SerializedName("B")
    private int gradeB;

    @Expose
    @SerializedName("C")
    private int gradeC;

    @Expose
    @SerializedName("D")
    private int gradeD;

    @Expose
    @SerializedName("E")
    private int gradeE;

    public TestGrades() {
    }

    /**
     * Sets the counts directly, A to E in argument order.
     */
    public TestGrades(int a, int b, int c, int d, int e) {
        gradeA = a;
        gradeB = b;
        gradeC = c;
        gradeD = d;
        gradeE = e;
    }

    /**
     * The grades' names, in the order of getGradeValues.
     */
    public static List<String> getGradeNames() {
        // Arrays.asList gives a fixed-size list: set works, but add and remove throw.
        return Arrays.asList("A", "B", "C", "D", "E");
    }

    /**
     * The student count of each grade, A first; all zero for no grades.
     */
    public static List<Float> getGradeValues(TestGrades grades) {
        List<Float> values = new ArrayList<>();
        // A null argument becomes a fresh all-zero object, so the result always has five entries.
        // For example, counts 3, 1, 0, 0, 2 give 3.0, 1.0, 0.0, 0.0, 2.0.
        if (grades == null) grades = new TestGrades();
        values.add((float) grades.gradeA);
        values.add((float) grades.gradeB);
        values.add((float) grades.gradeC);
        values.add((float) grades.gradeD);
        values.add((float) grades.gradeE);
        return values;
    }
}
