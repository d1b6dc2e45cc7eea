/*
 * Holds one read-only row of a profile's payments list; amount is a double that reads 0.0 when
 * absent, and date and status stay unparsed strings.
 */
package co.valmera.app.data.model.studentprofile;

/**
 * A payment of a user's profile: what it is for, the amount, when it was due or paid and its status.
 */
public class ProfilePayment {
    private String title;
    private double amount;
    private String date;
    private String status;

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
