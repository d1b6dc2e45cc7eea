/*
 * Gson fills the student list from the reply's "data" key. getData returns that list itself, or
 * null if the key is absent.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Students found by a parent's search, to link as a child.
 */
public class StudentSearchResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<StudentBaseModel> data;

    public ArrayList<StudentBaseModel> getData() {
        return data;
    }
}
