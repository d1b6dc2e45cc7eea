package co.valmera.app.data.model.resources;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;

/**
 * The org's study material tags, which videos and folders are labelled and filtered with.
 */
public class TagsResponse {

    @SerializedName("data")
    private ArrayList<NameId> data;

    public ArrayList<NameId> getData() {
        return data;
    }
}
