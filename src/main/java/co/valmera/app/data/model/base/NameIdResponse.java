/*
 * Wraps the single NameId that Gson reads from the reply's "data" key. getData returns null when
 * the reply omits that key.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A server reply carrying one named item (e.g. the faculty just added to a batch).
 */
public class NameIdResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private NameId data;

    public NameId getData() {
        return data;
    }
}
