/*
 * Every field is final and set once in a constructor, so an event cannot change after it is built.
 * Gson writes the fields under their serialized names.
 */
package co.valmera.app.data.model.jwplayer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One viewing event of a course video (a view with its watch time and position, or a counted
 * play), as the player sends it to the server through SubscriberUpdateService.
 */
public class SubscriberData implements Serializable {

    @SerializedName("courseId")
    private final int courseId;

    @SerializedName("contentId")
    private final int contentId;

    @SerializedName("type")
    private final int type;

    @SerializedName("eventType")
    private final int eventType;

    /**
     * This field is boxed, so it may be null. Gson leaves null fields out of its JSON by default,
     * so the JSON then has no sourceType key.
     */
    @SerializedName("sourceType")
    private final Integer sourceType;

    /**
     * Watched time in milliseconds; -1 when the event carries none.
     */
    @SerializedName("duration")
    private final long duration;

    @SerializedName("lastSeek")
    private final long lastSeek;

    /**
     * True when the video has no watch-time limit.
     */
    @SerializedName("isUnlimited")
    private final boolean isUnlimited;

    public SubscriberData(int courseId, int contentId, int type, int eventType, Integer sourceType,
                          long duration, long lastSeek, boolean isUnlimited) {
        this.courseId = courseId;
        this.contentId = contentId;
        this.type = type;
        this.eventType = eventType;
        this.sourceType = sourceType;
        this.duration = duration;
        this.lastSeek = lastSeek;
        this.isUnlimited = isUnlimited;
    }

    /**
     * An event without watch time or position (a counted play).
     */
    public SubscriberData(int courseId, int contentId, int type, int eventType, Integer sourceType) {
        // For example, new SubscriberData(5, 9, 1, 2, null) gives duration -1, lastSeek -1 and
        // isUnlimited false. The counted play thus carries no watch time, position or limit flag.
        this(courseId, contentId, type, eventType, sourceType, -1L, -1L, false);
    }
}
