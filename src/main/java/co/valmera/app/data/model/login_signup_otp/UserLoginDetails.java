/*
 * Maps the session part shared by every login reply. LoginResponse.LoginData and
 * GuestLoginResponse.GuestData extend it, so one set of getters serves both. It holds the access
 * and refresh tokens with the token's expiry, the user and their creation date, the notification
 * settings, the organization, and an optional declaration the user must accept. Gson fills every
 * value, and nothing is checked or derived here except the forced flag.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.UserBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a login returns: the tokens, the user, their settings and the org.
 */
public class UserLoginDetails {
    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("refreshToken")
    private String refreshToken;

    /**
     * Read as a long; it is 0 when the key is missing.
     */
    @Expose
    @SerializedName("tokenExpiryTime")
    private long tokenExpiryTime;

    /**
     * Read from the top-level "user" key. The role detail objects each have their own user record
     * besides this one.
     */
    @Expose
    @SerializedName("user")
    private UserBaseModel user;

    @Expose
    @SerializedName("userCreatedDate")
    private String userCreatedDate;

    @Expose
    @SerializedName("userSettings")
    private UserSettings userSettings;

    @Expose
    @SerializedName("organization")
    private OrganizationDetails organizationDetails;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getTokenExpiryTime() {
        return tokenExpiryTime;
    }

    public UserBaseModel getUser() {
        return user;
    }

    public String getUserCreatedDate() {
        return userCreatedDate;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public OrganizationDetails getOrganizationDetails() {
        return organizationDetails;
    }

    /**
     * The user's notification channels, as AppConstants.YesNo values.
     */
    public static class UserSettings {
        /**
         * Each setting is 0 when its key is missing from the reply.
         */
        @Expose
        @SerializedName("sms")
        private int sms;

        @Expose
        @SerializedName("emails")
        private int emails;

        @Expose
        @SerializedName("notifications")
        private int notifications;

        public int getSms() {
            return sms;
        }

        public int getEmails() {
            return emails;
        }

        public int getNotifications() {
            return notifications;
        }
    }

    /**
     * Null when the login reply carries no declaration to accept.
     */
    @Expose
    @SerializedName("permissionAcceptance")
    private PermissionAcceptance permissionAcceptance;

    public PermissionAcceptance getPermissionAcceptance() {
        return permissionAcceptance;
    }

    /**
     * A declaration the user must accept on the home screen: its title, HTML message, the
     * checkbox text and whether it can be dismissed.
     */
    public static class PermissionAcceptance {
        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("message")
        private String message;

        @Expose
        @SerializedName("buttonText")
        private String buttonText;

        @Expose
        @SerializedName("isForced")
        private int isForced;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getButtonText() {
            return buttonText;
        }

        /**
         * Only the exact value 1 counts as forced, so 0, a missing key or any other number gives
         * false. For example, isForced 2 returns false.
         */
        public boolean isForced() {
            return isForced == 1;
        }
    }
}
