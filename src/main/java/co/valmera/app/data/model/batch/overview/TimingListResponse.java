/*
 * Gson reads "data" as an array of Timing next to BaseResponseModel's fields. getData returns that
 * list as parsed: null when the key is absent, empty for an empty array.
 */
package co.valmera.app.data.model.batch.overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's reply with a batch's class slots (of one weekday when asked for one).
 */
public class TimingListResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<Timing> data;

    public ArrayList<Timing> getData() {
        return data;
    }
}
