/*
 * Describes one server-defined bottom tab for Gson. The screen key and the query pick the page,
 * the two image URLs give the unselected and selected icons, and two boxed flags mark highlighting
 * and newness. All fields are read-only.
 */
package co.valmera.app.data.model.tabs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bottom tab of a home screen as the server defines it: the screen it opens, its name, its
 * icons and the query its page loads.
 */
public class BottomTabs {
    @Expose
    @SerializedName("screen")
    private String screen;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("selectedImageUrl")
    private String selectedImageUrl;

    @Expose
    @SerializedName("query")
    private String query;

    /**
     * This is a boxed Integer, so it is null when the key is absent, and unboxing it without a
     * null check throws.
     */
    @Expose
    @SerializedName("isHighlighted")
    private Integer isHighlighted;

    @Expose
    @SerializedName("isNew")
    private Integer isNew;

    public String getScreen() {
        return screen;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Named like a boolean getter, but it returns the raw Integer flag, which may be null.
     */
    public Integer isHighlighted() {
        return isHighlighted;
    }

    /**
     * 1 when the tab is new to the user (a "new" badge is shown on it).
     */
    public Integer getIsNew() {
        return isNew;
    }
}
