/*
 * Reads a fee-record instalments reply: the base response fields plus the data list.
 */
package co.valmera.app.data.model.payments.feerecord;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The instalments of a saved fee record (the reply's data list).
 */
public class FeeRecordInstalmentsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<FeeRecordInstalment> instalments;

    public ArrayList<FeeRecordInstalment> getInstalments() {
        // Never returns null. A missing list yields a new empty one that is not stored, so adding
        // to it changes nothing here.
        return instalments == null ? new ArrayList<>() : instalments;
    }
}
