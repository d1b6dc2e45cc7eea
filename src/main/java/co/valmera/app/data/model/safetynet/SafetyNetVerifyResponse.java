/*
 * Extends BaseResponseModel with a data object whose only field Gson reads into Data. getData is
 * null when data is absent, and a missing verificationStatus reads as 0.
 */
package co.valmera.app.data.model.safetynet;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.SerializedName;

/**
 * The server's verdict on a retried device attestation: data.verificationStatus as an
 * AppConstants.VerificationStatus value.
 */
public class SafetyNetVerifyResponse extends BaseResponseModel {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("verificationStatus")
        private int verificationStatus;

        public int getVerificationStatus() {
            return verificationStatus;
        }
    }
}
