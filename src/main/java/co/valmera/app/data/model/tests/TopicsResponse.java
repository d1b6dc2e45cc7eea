/*
 * Wraps a chapter's topics, where data holds two separate Topic lists: the tutor's own under
 * tutorTopics and the full set under allTopics. Neither getter substitutes an empty list, so a
 * missing key reads as null, and getData itself may return null.
 */
package co.valmera.app.data.model.tests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer for the topics of a chapter: the tutor's own topics and all topics.
 */
public class TopicsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("tutorTopics")
        private ArrayList<Topic> tutorTopics;

        @Expose
        @SerializedName("allTopics")
        private ArrayList<Topic> allTopics;

        public ArrayList<Topic> getTutorTopics() {
            return tutorTopics;
        }

        public ArrayList<Topic> getAllTopics() {
            return allTopics;
        }
    }
}
