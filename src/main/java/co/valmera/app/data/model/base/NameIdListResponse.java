/*
 * Holds the list Gson reads from the reply's "data" key. getData returns that same list object, or
 * null when the reply has no such key.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's reply with a list of ids and names (a batch's subjects or faculties).
 */
public class NameIdListResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<NameId> data;

    public ArrayList<NameId> getData() {
        return data;
    }
}
