/*
 * Read-only Gson model of a conversation's content card. It has only getters, so its values come
 * from JSON alone.
 */
package co.valmera.app.data.model.chatV2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * The content a conversation is about (a video or course of the store, a disappearing group's
 * expiry): the header texts, a thumbnail, a duration and the deeplink a tap on it opens.
 */
public class Content {
    /**
     * Free text from the server; this class does no checks on it.
     */
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("headerText")
    private String headerText;
    @Expose
    @SerializedName("nameText")
    private String nameText;
    @Expose
    @SerializedName("tutorText")
    private String tutorText;
    @Expose
    @SerializedName("timeText")
    private String timeText;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * Kept as text, so it can be shown as sent with no unit conversion.
     */
    @Expose
    @SerializedName("duration")
    private String duration;
    /**
     * May be null, in which case the card has no target to open.
     */
    @Expose
    @SerializedName("deeplink")
    private DeeplinkModel deeplink;

    public String getType() {
        return type;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getNameText() {
        return nameText;
    }

    public String getTutorText() {
        return tutorText;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDuration() {
        return duration;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
