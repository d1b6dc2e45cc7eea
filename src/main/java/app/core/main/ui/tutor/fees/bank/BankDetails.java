/*
 * Gson model of the server's answer about missing bank details, filled by JSON field names. It
 * nests two BankAccount actions, a primary and a secondary one. Any key missing from the response
 * leaves its field null, and the getters return it as is.
 */
package app.core.main.ui.tutor.fees.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the server answers when a fee record cannot be saved because the tutor's bank details
 * are missing: a heading and message to show, and the primary and secondary ways to add them.
 */
public class BankDetails {
    @Expose
    @SerializedName("heading")
    private String heading;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("primaryAccount")
    private BankAccount primaryAccount;

    @Expose
    @SerializedName("secondaryAccount")
    private BankAccount secondaryAccount;

    public String getHeading() {
        return heading;
    }

    public String getMessage() {
        return message;
    }

    public BankAccount getPrimaryAccount() {
        return primaryAccount;
    }

    public BankAccount getSecondaryAccount() {
        return secondaryAccount;
    }
}
