package co.valmera.app.data.model.batch.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One co-owner setting of a batch; its type names what the co-owner may manage (e.g. "BATCH").
 */
public class BatchCoownerSettingsModel {
    @Expose
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
