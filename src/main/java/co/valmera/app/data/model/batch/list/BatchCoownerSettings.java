package co.valmera.app.data.model.batch.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a co-owner of a batch may do, as the server's yes/no flags (AppConstants.YesNo values).
 */
public class BatchCoownerSettings {
    @Expose
    @SerializedName("resourceManagementPermission")
    private int resourceManagementPermission;

    public int getResourceManagementPermission() {
        return resourceManagementPermission;
    }

    public void setResourceManagementPermission(int resourceManagementPermission) {
        this.resourceManagementPermission = resourceManagementPermission;
    }
}
