/*
 * Gson reads the data object into OrgSettings, whose public fields can be read directly, and some
 * also through getters. Most flags are ints rather than booleans, so callers compare them with
 * YesNo values. Only safetyNetRetryEnabled is a boxed Boolean, and it is null when its key is
 * missing.
 */
package co.valmera.app.data.model.splash;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The org's login settings that the splash fetches before the login screen opens.
 */
public class OrgSettingsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    public OrgSettings data;

    public OrgSettings getData() {
        return data;
    }

    /**
     * Int flags use AppConstants.YesNo values; loginType 1 opens with email, 0 with mobile.
     */
    public static class OrgSettings {
        /** Whether a stored device attestation is verified again when a protected screen resumes. */
        @Expose
        @SerializedName("safetyNetRetryEnabled")
        public Boolean safetyNetRetryEnabled;

        /**
         * A missing key leaves 0, which selects mobile.
         */
        @Expose
        @SerializedName("loginType")
        public int loginType;

        /**
         * This field and guestLoginEnabled have no getter and are read as public fields.
         */
        @Expose
        @SerializedName("toShowAlternateOption")
        public int toShowAlternateOption;

        @Expose
        @SerializedName("guestLoginEnabled")
        public int guestLoginEnabled;

        @Expose
        @SerializedName("parentLoginAvailable")
        public int parentLoginAvailable;

        @Expose
        @SerializedName("retryViaCallEnabled")
        public int retryViaCallEnabled;

        @Expose
        @SerializedName("mobileVerificationRequired")
        public int mobileVerificationRequired;

        @Expose
        @SerializedName("manualOTP")
        public int manualOTP;

        @Expose
        @SerializedName("deviceCountry")
        public String deviceCountry;

        public String getDeviceCountry() {
            return deviceCountry;
        }

        /**
         * Named like a boolean test but returns the raw int, so compare it with a YesNo value; the
         * same holds for the other is getters.
         */
        public int isRetryViaCallEnabled() {
            return retryViaCallEnabled;
        }

        public int isMobileVerificationRequired() {
            return mobileVerificationRequired;
        }

        public int isParentLoginAvailable() {
            return parentLoginAvailable;
        }

        public int isManualOTP() {
            return manualOTP;
        }
    }
}
