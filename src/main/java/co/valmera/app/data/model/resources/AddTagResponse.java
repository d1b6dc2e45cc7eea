/*
 * Extends BaseResponseModel with one NameId under data, returned as Gson read it, or null when the
 * key is missing.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.NameId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The study-material tag the server created: its id and name.
 */
public class AddTagResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private NameId data;

    public NameId getData() {
        return data;
    }
}
