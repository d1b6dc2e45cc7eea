/*
 * Gson fills this reply from JSON: BaseResponseModel's fields plus the batch under "data", which
 * getData returns as parsed, or null when the key is absent.
 */
package co.valmera.app.data.model.batch.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer to a batch looked up by its code: the batch with its timings.
 */
public class BatchDetailResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private BatchList data;

    public BatchList getData() {
        return data;
    }
}
