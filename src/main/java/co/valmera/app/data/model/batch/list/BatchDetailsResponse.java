/*
 * Gson maps the reply's "data" object onto a BatchList next to BaseResponseModel's fields. getData
 * hands that object back unchanged, or null if "data" was missing.
 */
package co.valmera.app.data.model.batch.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's reply to a batch-details request: the batch with its overview cards.
 */
public class BatchDetailsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private BatchList data;

    public BatchList getData() {
        return data;
    }
}
