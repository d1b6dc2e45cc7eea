/*
 * Gson reads a video's display fields, flags and tags, then its id, key, type and speed flag, and
 * the getters return them as sent. Only the title can be replaced afterwards. Int fields left out
 * of the reply stay 0, and strings and the tag list stay null.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.base.NameId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One video of a batch's or the org's study material. isHidden and isLive are the server's yes/no
 * flags (AppConstants.YesNo values); duration is the video's ISO 8601 length ("PT4M13S").
 */
public class ResourceItem {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    /**
     * Kept as the text the server sends; nothing here parses it into a length.
     */
    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("createdByName")
    private String createdByName;

    /**
     * A missing key leaves 0, the same as for isLive and speedControl.
     */
    @Expose
    @SerializedName("isHidden")
    private int isHidden;

    @Expose
    @SerializedName("isLive")
    private int isLive;

    /**
     * Null, not empty, when the reply has no tags, so check before iterating.
     */
    @Expose
    @SerializedName("tags")
    private ArrayList<NameId> tags;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public int getIsLive() {
        return isLive;
    }

    public ArrayList<NameId> getTags() {
        return tags;
    }

    // ---- the video's id, its key (YouTube id or link), its type and speed control flag ----

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Read together with type, which decides how this key is played.
     */
    @Expose
    @SerializedName("key")
    private String key;

    /** How the video plays: a ShareHelper.DeeplinkType name (YOUTUBE_HTML, YOUTUBE_LIVE) or another source. */
    @Expose
    @SerializedName("type")
    private String type;

    /** Whether the player offers speed control (AppConstants.YesNo value). */
    @Expose
    @SerializedName("speedControl")
    private int speedControl;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public int getSpeedControl() {
        return speedControl;
    }

    /**
     * The only setter, so every field except the title stays as parsed.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
