/*
 * Gson reads a save-fee-record reply: the shared base response fields, the record under the data
 * key and the bank details under their own key.
 */
package co.valmera.app.data.model.payments.feerecord;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.main.ui.tutor.fees.bank.BankDetails;
import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer to saving a fee record: the saved record, or, when the tutor's bank
 * details are missing, those details' prompt instead.
 */
public class FeeRecordResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private FeeRecord record;

    @Expose
    @SerializedName("bankDetails")
    private BankDetails bankDetails;

    /**
     * Either getter may return null, since nothing here fills a missing key.
     */
    public FeeRecord getRecord() {
        return record;
    }

    public BankDetails getBankDetails() {
        return bankDetails;
    }
}
