/*
 * Reads the result of a code check from the reply's "data" key into a nested Availability holding
 * the code and a flag. data is null when that key is missing.
 */
package co.valmera.app.data.model.batch.create;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's reply to a batch code check: whether the code is still free for a new batch.
 */
public class BatchCodeAvailabilityResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Availability data;

    public Availability getData() {
        return data;
    }

    /** The code checked and whether no batch uses it yet. */
    public static class Availability {
        @Expose
        @SerializedName("batchCode")
        private String batchCode;

        /**
         * A primitive boolean, so a reply without the available key reads as false, which means
         * not available.
         */
        @Expose
        @SerializedName("available")
        private boolean available;

        public String getBatchCode() {
            return batchCode;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
