/*
 * Gson reads the data object into Data, which holds this page's folder and video lists beside the
 * counts of both over the whole list. setData lets code replace the parsed page.
 */
package co.valmera.app.data.model.resources;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.freeresources.FolderModel;

/**
 * One page of a study material list (a batch's, a folder's or the org's free material): its
 * folders and videos, with the totals of both over all pages.
 */
public class FreeResourceV2ApiModel {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Replaces the parsed Data, and later getData calls return the new one.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The page's folders and videos and the list's totals.
     */
    public static class Data {
        @SerializedName("folders")
        private ArrayList<FolderModel> folders;
        @SerializedName("videos")
        private ArrayList<ResourceItem> videos;
        /**
         * Both counts stay 0 when their keys are missing, while the lists then stay null rather
         * than empty.
         */
        @SerializedName("foldersCount")
        private int foldersCount;
        @SerializedName("videoCount")
        private int videoCount;

        public ArrayList<FolderModel> getFolders() {
            return folders;
        }

        public ArrayList<ResourceItem> getVideos() {
            return videos;
        }

        public int getFoldersCount() {
            return foldersCount;
        }

        public int getVideoCount() {
            return videoCount;
        }
    }
}
