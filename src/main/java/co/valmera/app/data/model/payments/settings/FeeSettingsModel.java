package co.valmera.app.data.model.payments.settings;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The tutor's fee settings: the tax percent added to fees.
 */
public class FeeSettingsModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private FeeSettings feeSettings;

    public FeeSettings getFeeSettings() {
        return feeSettings;
    }

    public static class FeeSettings {
        @Expose
        @SerializedName("tax")
        private float tax;

        public float getTax() {
            return tax;
        }
    }
}
