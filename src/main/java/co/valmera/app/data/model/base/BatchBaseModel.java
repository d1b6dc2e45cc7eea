package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tutor's batch as the server describes it; ownerId is the user id of the tutor who owns it.
 */
public class BatchBaseModel {
    @Expose
    @SerializedName("ownerId")
    private int ownerId;

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("batchCode")
    private String batchCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }
}
