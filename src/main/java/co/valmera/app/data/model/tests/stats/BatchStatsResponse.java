/*
 * Wraps a batch test's stats in the server's response envelope; Gson fills data from the JSON
 * field named data, leaving it null when absent.
 */
package co.valmera.app.data.model.tests.stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A batch test's stats with one page of its students' marks.
 */
public class BatchStatsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private BatchStats data;

    public BatchStats getData() {
        return data;
    }
}
