/*
 * Gson maps the single slot object under "data" to a Timing, alongside BaseResponseModel's fields;
 * getData returns null if the key is missing.
 */
package co.valmera.app.data.model.batch.overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's reply with one class slot, as created or updated.
 */
public class TimingResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Timing data;

    public Timing getData() {
        return data;
    }
}
