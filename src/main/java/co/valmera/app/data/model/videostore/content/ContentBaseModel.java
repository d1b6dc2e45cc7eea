/*
 * Holds one content item as Gson reads it; because it is Serializable, it can also travel in a
 * Bundle or Intent. isFolder separates folders from files by the type code, and
 * ContentListResponse wraps a folder's items with a purchase flag. Most fields are boxed, so a
 * missing JSON key arrives as null and must be checked before unboxing. isFree and price are
 * primitives and read 0 when absent. Name and url have setters, so a holder can rewrite them in
 * place.
 */
package co.valmera.app.data.model.videostore.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A store course's content item: a folder or a file (by its type), as the content list and the
 * player get it: ids, name, description, thumbnail, price and whether it is free to preview, type
 * and source, its address, the last position watched, and the watch limits (most views and most
 * time, -1 for none) with the time still available.
 */
public class ContentBaseModel implements Serializable {
    /** The type of a folder; every other type is a file. */
    public static final int TYPE_FOLDER = 0;
    /**
     * Fixed at 1 so Java serialization accepts compatible class changes; altering it makes earlier
     * serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * An int flag; 0 when the key is absent.
     */
    @Expose
    @SerializedName("isFree")
    private int isFree;

    /**
     * A long, so it has no fractional part; 0 when absent.
     */
    @Expose
    @SerializedName("price")
    private long price;

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("courseId")
    private Integer courseId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private Integer type;

    @Expose
    @SerializedName("sourceType")
    private Integer sourceType;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Null when the key is absent, and unboxing it then throws.
     */
    @Expose
    @SerializedName("lastSeek")
    private Long lastSeek;

    /**
     * Two cases need handling before comparing counts: -1 means no limit, and null means the key
     * was absent. The same holds for videoMaxDuration.
     */
    @Expose
    @SerializedName("videoMaxCount")
    private Integer videoMaxCount;

    @Expose
    @SerializedName("videoMaxDuration")
    private Long videoMaxDuration;

    @Expose
    @SerializedName("videoDurationAvailable")
    private Long videoDurationAvailable;

    public Integer getId() {
        return id;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getLastSeek() {
        return lastSeek;
    }

    public Integer getVideoMaxCount() {
        return videoMaxCount;
    }

    public Long getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public Long getVideoDurationAvailable() {
        return videoDurationAvailable;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getIsFree() {
        return isFree;
    }

    public long getPrice() {
        return price;
    }

    public boolean isFolder() {
        // Checks for null first because comparing a null Integer with an int unboxes it and
        // throws, so a missing type counts as a file. For example, type 0 gives true, while type 2
        // or null gives false.
        return type != null && type == TYPE_FOLDER;
    }

    /**
     * A folder's items and whether the buyer already owns the course.
     */
    public static class ContentListResponse extends BaseResponseModel {
        @Expose
        @SerializedName("data")
        private ArrayList<ContentBaseModel> data;

        /**
         * 0 when absent, as for any int field.
         */
        @Expose
        @SerializedName("isPurchased")
        private int isPurchased;

        /**
         * Null when the key is absent; there is no empty fallback.
         */
        public ArrayList<ContentBaseModel> getData() {
            return data;
        }

        public int getIsPurchased() {
            return isPurchased;
        }
    }
}
