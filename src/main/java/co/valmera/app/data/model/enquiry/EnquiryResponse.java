/*
 * Wraps the saved enquiry under "data"; getEnquiry() returns null when the reply has no data and
 * offers no empty fallback.
 */
package co.valmera.app.data.model.enquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * An enquiry the server has saved (the reply's data).
 */
public class EnquiryResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Enquiry enquiry;

    public Enquiry getEnquiry() {
        return enquiry;
    }
}
