/*
 * Wraps the poster templates under "data"; getData() returns the parsed list as it is, or null
 * when the key is missing.
 */
package co.valmera.app.data.model.grow.posters;

import co.valmera.app.data.model.base.BaseResponseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's reply with the poster templates a tutor can share.
 */
public class PostersResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<PosterItemModel> data;

    public ArrayList<PosterItemModel> getData() {
        return data;
    }
}
