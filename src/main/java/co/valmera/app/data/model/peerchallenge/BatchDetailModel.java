/*
 * Gson reads a single batchTestId into this holder, and a missing key leaves it at 0.
 */
package co.valmera.app.data.model.peerchallenge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the peer-challenge page sends when the student starts a challenge's test: its batch test.
 */
public class BatchDetailModel {

    @Expose
    @SerializedName("batchTestId")
    private int batchTestId;

    public int getBatchTestId() {
        return batchTestId;
    }
}
