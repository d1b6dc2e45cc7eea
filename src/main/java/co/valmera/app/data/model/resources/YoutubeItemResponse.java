/*
 * Extends BaseResponseModel with one YoutubeItem under data, returned as Gson read it.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The details of one YouTube video (null data: no such video).
 */
public class YoutubeItemResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private YoutubeItem data;

    public YoutubeItem getData() {
        return data;
    }
}
