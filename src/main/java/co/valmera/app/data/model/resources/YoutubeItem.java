/*
 * Gson reads a YouTube item's id, snippet and contentDetails. Snippet holds the title, thumbnails
 * and live state, and Thumbnails holds the medium Thumbnail with its URL. Several getters return
 * empty objects or defaults in place of missing parts, so a chain such as
 * getSnippet().getThumbnails().getMediumVal().getUrl() needs no null check after getSnippet.
 * getSnippet and getContentDetails themselves can still return null, and so can the final getUrl.
 */
package co.valmera.app.data.model.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A YouTube video's details as the add-resource screen checks a link: title, thumbnails, whether
 * it is live, and its ISO-8601 duration ("PT1H2M3S").
 */
public class YoutubeItem {

    /** YouTube's liveBroadcastContent values. */
    public enum LIVE_VIDEO_OPTIONS {
        LIVE("live"),
        UPCOMING("upcoming"),
        NONE("none");

        /**
         * The lowercase text YouTube sends, which getLiveBroadcastContent also uses as its
         * default.
         */
        private final String value;

        LIVE_VIDEO_OPTIONS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("snippet")
    private Snippet snippet;
    @Expose
    @SerializedName("contentDetails")
    private ContentDetails contentDetails;

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public static class Snippet {
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("thumbnails")
        private Thumbnails thumbnails;
        @Expose
        @SerializedName("liveBroadcastContent")
        private String liveBroadcastContent;

        public String getTitle() {
            // Returns an empty string for a missing title, so it can be shown or compared without
            // a null check.
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Thumbnails getThumbnails() {
            // Builds a new empty Thumbnails each time the key is missing, and its getMediumVal
            // then gives an empty Thumbnail.
            return thumbnails == null ? new Thumbnails() : thumbnails;
        }

        public String getLiveBroadcastContent() {
            // A missing value becomes "none", so the item counts as neither live nor upcoming.
            return liveBroadcastContent == null ? LIVE_VIDEO_OPTIONS.NONE.getValue() : liveBroadcastContent;
        }
    }

    public static class Thumbnails {
        @Expose
        @SerializedName("medium")
        private Thumbnail medium;

        public Thumbnail getMediumVal() {
            // The same fallback one level down; the returned Thumbnail's getUrl is then null.
            return medium == null ? new Thumbnail() : medium;
        }
    }

    public static class Thumbnail {
        @Expose
        @SerializedName("url")
        private String url;

        public String getUrl() {
            // No fallback here: a missing url gives null.
            return url;
        }
    }

    public static class ContentDetails {
        @Expose
        @SerializedName("duration")
        private String duration;

        public String getDuration() {
            // May be null, since no default is supplied.
            return duration;
        }
    }
}
