/*
 * Gson fills a list of LiveVideo under "data", and getData never returns null. Each video's four
 * fields are read through getters only.
 */
package co.valmera.app.data.model.livevideos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The recorded live classes of a batch (or course): each with its title, when it was held and
 * the link of its recording.
 */
public class LiveVideosResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<LiveVideo> data;

    public ArrayList<LiveVideo> getData() {
        // With no "data" key, a new empty list is returned on each call, so changes to that list
        // are not kept.
        return data == null ? new ArrayList<>() : data;
    }

    public static class LiveVideo {
        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("title")
        private String title;

        /**
         * startTime and videoUrl stay the strings the server sends, and id is 0 when its key is
         * absent.
         */
        @Expose
        @SerializedName("startTime")
        private String startTime;

        @Expose
        @SerializedName("videoUrl")
        private String videoUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
