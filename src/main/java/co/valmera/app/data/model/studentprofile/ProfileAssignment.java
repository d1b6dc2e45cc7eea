/*
 * Holds one read-only row of a profile's assignments list; there are no setters, and dueDate and
 * status are plain strings kept as given, not parsed dates or enums.
 */
package co.valmera.app.data.model.studentprofile;

/**
 * An assignment of a user's profile: its title, batch, due date and the user's submission status.
 */
public class ProfileAssignment {
    private String title;
    private String batchName;
    private String dueDate;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getStatus() {
        return status;
    }
}
