/*
 * Gson fills a folder's name, its creator, its tags and its id. getTags() returns whatever came,
 * null included, with no empty fallback.
 */
package co.valmera.app.data.model.freeresources;

import co.valmera.app.data.model.base.NameId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One folder of study material.
 */
public class FolderModel {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("createdByName")
    private String createdByName;

    @Expose
    @SerializedName("tags")
    private ArrayList<NameId> tags;

    public String getName() {
        return name;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public ArrayList<NameId> getTags() {
        return tags;
    }

    // ---- the folder's id ----

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * 0 when the reply omits the id, which a caller cannot tell apart from a real 0.
     */
    public int getId() {
        return id;
    }
}
