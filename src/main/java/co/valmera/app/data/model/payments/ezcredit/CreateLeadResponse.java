/*
 * Gson reads the lead-creation reply: the shared base response fields plus a data object holding
 * one lead_link string.
 */
package co.valmera.app.data.model.payments.ezcredit;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A credit lead for a fee instalment, with the link that opens it.
 */
public class CreateLeadResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private LeadData data;

    public LeadData getData() {
        return data;
    }

    public static class LeadData {
        @Expose
        @SerializedName("lead_link")
        private String lead_link;

        /**
         * Returns the link as sent; null when the reply's data lacks lead_link.
         */
        public String getLead_link() {
            return lead_link;
        }
    }
}
