/*
 * Gson reads the "batches" array into BatchList items; getBatches never returns null.
 */
package co.valmera.app.data.model.batch.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A user's batches as the server lists them (the fee filters offer them as choices).
 */
public class BatchListResponse {
    @Expose
    @SerializedName("batches")
    private ArrayList<BatchList> batches;

    public ArrayList<BatchList> getBatches() {
        // The empty fallback is new on each call and not stored back.
        return batches == null ? new ArrayList<>() : batches;
    }
}
