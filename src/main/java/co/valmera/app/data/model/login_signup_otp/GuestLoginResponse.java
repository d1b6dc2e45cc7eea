/*
 * Parses a guest-login reply. Its data inherits every session field of UserLoginDetails (tokens,
 * user, settings, organization) and adds the guestDetails object, so a guest session is read
 * through the same getters as a regular login.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's reply to a guest login: the guest's session (UserLoginDetails, a user of type
 * GUEST) and the guest's id and org.
 */
public class GuestLoginResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private GuestData data;

    public GuestData getData() {
        return data;
    }

    /**
     * The guest session with the guest's details.
     */
    public static class GuestData extends UserLoginDetails {
        /**
         * Null when the reply has no guestDetails key.
         */
        @Expose
        @SerializedName("guestDetails")
        private GuestLoginDetails guestDetails;

        public GuestLoginDetails getGuestDetails() {
            return guestDetails;
        }
    }
}
