/*
 * Gson wrapper that carries a ReportChatModel in its "data" key next to the base response fields.
 */
package co.valmera.app.data.model.chatV2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The reasons a chat can be reported for, with the dialog's title.
 */
public class ReportReasonsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ReportChatModel data;

    public ReportChatModel getData() {
        return data;
    }
}
