/*
 * Reads a save-fee-structure reply: the base response fields plus the saved structure under data,
 * which getStructure returns as is, or null when absent.
 */
package co.valmera.app.data.model.payments.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A fee structure the server has saved (the reply's data).
 */
public class FeeStructureResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private FeeStructure structure;

    public FeeStructure getStructure() {
        return structure;
    }
}
