/*
 * Holds one read-only row of a profile's courses list; progress is an int that stays 0 when not
 * given, and expiryDate is an unparsed string.
 */
package co.valmera.app.data.model.studentprofile;

/**
 * A course a user of a profile is enrolled in: its name, tutor, progress in percent and expiry date.
 */
public class ProfileCourse {
    private String courseName;
    private String tutorName;
    private int progress;
    private String expiryDate;

    public String getCourseName() {
        return courseName;
    }

    public String getTutorName() {
        return tutorName;
    }

    public int getProgress() {
        return progress;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
