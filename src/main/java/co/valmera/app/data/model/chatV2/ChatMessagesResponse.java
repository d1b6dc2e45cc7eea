/*
 * Gson wrapper for a list of MessageV2 values, adding them to the base response fields.
 */
package co.valmera.app.data.model.chatV2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * One page of a conversation's messages, newest first.
 */
public class ChatMessagesResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private java.util.ArrayList<MessageV2> data;

    /**
     * Returns the held list itself, or null when the key was absent; no empty list is made.
     */
    public java.util.ArrayList<MessageV2> getData() {
        return data;
    }
}
