/*
 * Maps a tutor's role object from a login reply: the tutor id, the premium plan's expiry, status
 * and type, an upgrade offer kept as raw JSON, and the tutor's organization and user record.
 * Nothing here interprets the values; they are returned as the server sent them.
 */
package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tutor's part of the login: their id and premium state.
 */
public class TutorLoginDetails {
    @Expose
    @SerializedName("tutorId")
    private int tutorId;

    /**
     * Kept as the server's string; it is not parsed into a date here.
     */
    @Expose
    @SerializedName("premiumExpiry")
    private String premiumExpiry;

    @Expose
    @SerializedName("premiumStatus")
    private int premiumStatus;

    @Expose
    @SerializedName("premiumType")
    private String premiumType;

    /**
     * Held as an untyped JsonObject, so readers pick out its keys themselves and get null when the
     * reply has no upgradeToPro key.
     */
    @Expose
    @SerializedName("upgradeToPro")
    private JsonObject upgradeToProModel;

    @Expose
    @SerializedName("organization")
    private OrganizationDetails organizationDetails;

    public int getTutorId() {
        return tutorId;
    }

    public String getPremiumExpiry() {
        return premiumExpiry;
    }

    public int getPremiumStatus() {
        return premiumStatus;
    }

    public String getPremiumType() {
        return premiumType;
    }

    public JsonObject getUpgradeToProModel() {
        return upgradeToProModel;
    }

    public OrganizationDetails getOrganizationDetails() {
        return organizationDetails;
    }

    @Expose
    @SerializedName("user")
    private co.valmera.app.data.model.base.UserBaseModel user;

    public co.valmera.app.data.model.base.UserBaseModel getUser() {
        return user;
    }
}
