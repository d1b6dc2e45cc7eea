/*
 * Holds the parsed reply to an OTP request: Gson fills the base response fields inherited from
 * BaseResponseModel plus the data object, whose nested session gives the session id, the contact
 * the code went to and the code's length.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's reply to an OTP request: the OTP session that the code was sent for.
 */
public class GenerateOtp extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private GenerateOtpResponse data;

    public GenerateOtpResponse getData() {
        return data;
    }

    /**
     * The OTP session: its id goes back with the code on verification.
     */
    public static class GenerateOtpResponse {
        /**
         * Read as a long; a reply without sessionId leaves it at 0.
         */
        @Expose
        @SerializedName("sessionId")
        private long sessionId;

        @Expose
        @SerializedName("contact")
        private String contact;

        /**
         * Length of the code that was sent; it stays 0 when the JSON has no otpLength key.
         */
        @Expose
        @SerializedName("otpLength")
        private int otpLength;

        public long getSessionId() {
            return sessionId;
        }

        public String getContact() {
            return contact;
        }

        public int getOtpLength() {
            return otpLength;
        }
    }
}
