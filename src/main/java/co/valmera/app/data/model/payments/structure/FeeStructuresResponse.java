/*
 * Reads a fee-structures reply: the base response fields plus the data list.
 */
package co.valmera.app.data.model.payments.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A tutor's fee structures as the server sends them (the reply's data list).
 */
public class FeeStructuresResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<FeeStructure> structures;

    public ArrayList<FeeStructure> getStructures() {
        // A missing list yields a fresh empty list that is not kept.
        return structures == null ? new ArrayList<>() : structures;
    }
}
