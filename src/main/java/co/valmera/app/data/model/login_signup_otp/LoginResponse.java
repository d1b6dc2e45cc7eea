/*
 * Parses the reply shared by OTP login and sign-up. Its data extends UserLoginDetails, so the
 * token, user and settings getters work on it directly. It adds a new-user flag, the OTP token and
 * session for finishing a sign-up, a separate newUser record, and one details object per role
 * (tutor, student, parent). Each role object carries its own id and user, and any key the reply
 * omits is left null or 0.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.UserBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's reply to an OTP login or a sign-up: the session and user (UserLoginDetails) with
 * the details of the user's role, or, for a contact that has no account yet, the verified OTP
 * token and session that the sign-up sends back.
 */
public class LoginResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    /**
     * The login's data: isNewUser is 1 when the contact has no account in the org.
     */
    public static class LoginData extends UserLoginDetails {
        /**
         * A missing key reads as 0, the same as a contact that already has an account.
         */
        @Expose
        @SerializedName("isNewUser")
        private int isNewUser;

        @Expose
        @SerializedName("otpToken")
        private String otpToken;

        @Expose
        @SerializedName("sessionId")
        private long sessionId;

        /**
         * Separate from the inherited user field: that one is read from "user", and this one from
         * "newUser".
         */
        @Expose
        @SerializedName("newUser")
        private UserBaseModel newUser;

        /**
         * Each role object is its own key, so callers test each one for null rather than assuming
         * one is set.
         */
        @Expose
        @SerializedName("tutorDetails")
        private TutorLoginDetails tutorDetails;

        @Expose
        @SerializedName("studentDetails")
        private StudentLoginDetails studentDetails;

        @Expose
        @SerializedName("parentDetails")
        private ParentLoginDetails parentDetails;

        public int getIsNewUser() {
            return isNewUser;
        }

        public String getOtpToken() {
            return otpToken;
        }

        public long getSessionId() {
            return sessionId;
        }

        public UserBaseModel getNewUser() {
            return newUser;
        }

        public TutorLoginDetails getTutorDetails() {
            return tutorDetails;
        }

        public StudentLoginDetails getStudentDetails() {
            return studentDetails;
        }

        public ParentLoginDetails getParentDetails() {
            return parentDetails;
        }
    }
}
