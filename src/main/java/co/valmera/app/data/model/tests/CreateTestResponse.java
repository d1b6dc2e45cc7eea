/*
 * Wraps the created test as a TestBaseModel under "data", with the optional sharing content under
 * the separate top-level "shareabilityData" key.
 */
package co.valmera.app.data.model.tests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;

/**
 * The server's answer to creating a test: the test as stored and, when the org shares new tests,
 * what to share about it.
 */
public class CreateTestResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private TestBaseModel data;

    @Expose
    @SerializedName("shareabilityData")
    private AppSharingData shareabilityData;

    public TestBaseModel getData() {
        return data;
    }

    /**
     * Null when the response has no shareabilityData, so callers must check it before offering to
     * share.
     */
    public AppSharingData getShareabilityData() {
        return shareabilityData;
    }
}
