/*
 * Holds one read-only row of a profile's batches list, with all four values as plain strings
 * behind getters only; nothing here checks or formats them.
 */
package co.valmera.app.data.model.studentprofile;

/**
 * A batch (live classes) of a user's profile: its code, name, subject and tutor.
 */
public class ProfileBatch {
    private String batchCode;
    private String batchName;
    private String subject;
    private String tutorName;

    public String getBatchCode() {
        return batchCode;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getSubject() {
        return subject;
    }

    public String getTutorName() {
        return tutorName;
    }
}
