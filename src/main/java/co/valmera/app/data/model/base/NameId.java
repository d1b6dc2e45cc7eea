package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An id with its display name (tags, categories).
 */
public class NameId {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
