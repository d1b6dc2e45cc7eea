/*
 * Extends BaseResponseModel with the data object, which Gson reads as AppSharingData. The getter
 * returns it as sent, or null when it is absent.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to adding a video resource: what the added video can be shared with (may be null).
 */
public class AddResourceResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private AppSharingData data;

    public AppSharingData getData() {
        return data;
    }
}
