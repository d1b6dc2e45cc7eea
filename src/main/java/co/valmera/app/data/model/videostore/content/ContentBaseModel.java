package co.valmera.app.data.model.videostore.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A store course's content item as the player gets it: ids, name, type and source, its address,
 * the last position watched, and the watch limits (most views and most time, -1 for none) with
 * the time still available.
 */
public class ContentBaseModel implements Serializable {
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

    @Expose
    @SerializedName("lastSeek")
    private Long lastSeek;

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
}
