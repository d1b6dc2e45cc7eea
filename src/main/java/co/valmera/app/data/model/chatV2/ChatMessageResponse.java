/*
 * Gson wrapper for the reply to sending one chat message, adding a single MessageV2 to the base
 * response fields.
 */
package co.valmera.app.data.model.chatV2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The reply to sending a chat message: the message as the server stored it (with its id and time).
 */
public class ChatMessageResponse extends BaseResponseModel {
    /**
     * Null when the reply carries no "data" key.
     */
    @Expose
    @SerializedName("data")
    private MessageV2 data;

    public MessageV2 getData() {
        return data;
    }
}
