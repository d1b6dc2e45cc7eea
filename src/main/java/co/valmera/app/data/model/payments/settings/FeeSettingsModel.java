/*
 * Gson reads the fee-settings reply into the shared base response fields and a nested FeeSettings
 * under the data key. FeeSettings holds the tax, the settings id, and the EzCredit EMI flags and
 * message.
 */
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

    /**
     * Null when the reply has no data object, so check it before reading the tax.
     */
    public FeeSettings getFeeSettings() {
        return feeSettings;
    }

    public static class FeeSettings {
        /**
         * A float, so a fractional percent survives; a missing key leaves 0.
         */
        @Expose
        @SerializedName("tax")
        private float tax;

        public float getTax() {
            return tax;
        }

        @Expose
        @SerializedName("id")
        private int id;

        // Whether the organisation may offer EzCredit EMI (AppConstants.OrgEmiStatus).
        @Expose
        @SerializedName("orgEMIAllowed")
        private int orgEMIAllowed;

        // Whether the tutor has EzCredit EMI services on (AppConstants.EasyEmiStatus); -1 when
        // the server has not reported it.
        @Expose
        @SerializedName("ezEMIAvailable")
        private int ezEMIAvailable = -1;

        /**
         * Returned exactly as sent; null when the key is absent.
         */
        @Expose
        @SerializedName("ezEMIMsg")
        private String ezEMIMsg;

        public int getId() {
            return id;
        }

        public int getOrgEMIAllowed() {
            return orgEMIAllowed;
        }

        public int getEzEMIAvailable() {
            return ezEMIAvailable;
        }

        public String getEzEMIMsg() {
            return ezEMIMsg;
        }
    }
}
