/*
 * Gson envelope of the token refresh response; the new token and its expiry time are nested under
 * the data key in AuthToken.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A new access token from the token refresh call.
 */
public class AuthTokenModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private AuthToken authToken;

    public AuthToken getAuthToken() {
        return authToken;
    }

    public static class AuthToken {
        @Expose
        @SerializedName("token")
        private String token;

        /**
         * Primitive long, so a missing expiry parses as 0.
         */
        @Expose
        @SerializedName("tokenExpiryTime")
        private long tokenExpiryTime;

        public String getToken() {
            return token;
        }

        public long getTokenExpiryTime() {
            return tokenExpiryTime;
        }
    }
}
