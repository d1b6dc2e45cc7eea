/*
 * Gson model of one counselling page: a CounsellingData holding an HTML heading and a list of
 * CounsellingVideo entries. Every class has only getters, so the values come from the JSON alone.
 */
package co.valmera.app.data.model.counselling;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the counselling screen as the server sends it: the heading (HTML) and the videos of
 * that page.
 */
public class CounsellingModel {

    @Expose
    @SerializedName("counsellingData")
    private CounsellingData counsellingData;

    /**
     * Null when the reply has no "counsellingData" key.
     */
    public CounsellingData getCounsellingData() {
        return counsellingData;
    }

    public static class CounsellingData {
        @Expose
        @SerializedName("heading")
        private String heading;

        @Expose
        @SerializedName("videosList")
        private ArrayList<CounsellingVideo> videosList;

        public String getHeading() {
            return heading;
        }

        /**
         * Never returns null. When the list is missing, each call makes a new empty list, so
         * anything added to it is lost on the next call.
         */
        public ArrayList<CounsellingVideo> getVideosList() {
            return videosList == null ? new ArrayList<>() : videosList;
        }
    }

    /**
     * A counselling video: its YouTube URL, thumbnail, duration text, name and description.
     */
    public static class CounsellingVideo {
        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("description")
        private String description;

        @Expose
        @SerializedName("url")
        private String url;

        @Expose
        @SerializedName("thumbnail")
        private String thumbnail;

        /**
         * Display text, not a number of seconds.
         */
        @Expose
        @SerializedName("duration")
        private String duration;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getDuration() {
            return duration;
        }
    }
}
