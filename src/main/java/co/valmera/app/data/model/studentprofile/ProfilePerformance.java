/*
 * Holds one read-only test row of a profile's performance list; score and maxScore are doubles, so
 * fractional marks such as 17.5 out of 20 are kept.
 */
package co.valmera.app.data.model.studentprofile;

/**
 * A test result of a user's profile: the test, the marks scored out of the maximum and the date.
 */
public class ProfilePerformance {
    private String testName;
    private double score;
    private double maxScore;
    private String date;

    public String getTestName() {
        return testName;
    }

    public double getScore() {
        return score;
    }

    public double getMaxScore() {
        return maxScore;
    }

    public String getDate() {
        return date;
    }
}
