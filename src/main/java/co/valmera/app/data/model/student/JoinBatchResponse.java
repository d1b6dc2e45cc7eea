/*
 * Extends BaseResponseModel with data.batchCount, the student's batch total after joining. getData
 * is null when data is absent, and batchCount reads 0 when its key is missing.
 */
package co.valmera.app.data.model.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The answer to a student joining a batch by its code: how many batches the student is in now.
 */
public class JoinBatchResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("batchCount")
        private int batchCount;

        public int getBatchCount() {
            return batchCount;
        }
    }
}
