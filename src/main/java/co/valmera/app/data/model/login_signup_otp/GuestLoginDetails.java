/*
 * Maps the guest object of a guest-login reply: Gson fills the guest id, the organization from the
 * "organization" key and the guest's user record, and any field missing from the JSON stays 0 or
 * null.
 */
package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A guest's login: the guest id and the org.
 */
public class GuestLoginDetails {
    @Expose
    @SerializedName("guestId")
    private int guestId;

    @Expose
    @SerializedName("organization")
    private OrganizationDetails organizationDetails;

    public int getGuestId() {
        return guestId;
    }

    public OrganizationDetails getOrganizationDetails() {
        return organizationDetails;
    }

    /**
     * Declared after the getters but mapped the same way, from the "user" key.
     */
    @Expose
    @SerializedName("user")
    private co.valmera.app.data.model.base.UserBaseModel user;

    public co.valmera.app.data.model.base.UserBaseModel getUser() {
        return user;
    }
}
