/*
 * Parses the recipients reply, nested as data.responseData, into three lists of RecipientModel:
 * app-downloads audiences, batches and courses. Callers walk both wrappers to reach them, and each
 * list is null when its key is absent.
 */
package co.valmera.app.data.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * Who a new notification can be sent to: the app-downloads audiences, the tutor's batches and
 * courses, each as a list of RecipientModel.
 */
public class NotificationRecipientsModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Wrapper for data; it holds only the responseData object.
     */
    public static class Data {
        @Expose
        @SerializedName("responseData")
        private ResponseData responseData;

        public ResponseData getResponseData() {
            return responseData;
        }
    }

    /**
     * Groups the three recipient lists. They share one item type, so all of them are read the same
     * way.
     */
    public static class ResponseData {
        @Expose
        @SerializedName("appDownloads")
        private ArrayList<RecipientModel> appDownloads;

        @Expose
        @SerializedName("batchData")
        private ArrayList<RecipientModel> batchData;

        @Expose
        @SerializedName("courseData")
        private ArrayList<RecipientModel> courseData;

        public ArrayList<RecipientModel> getAppDownloads() {
            return appDownloads;
        }

        public ArrayList<RecipientModel> getBatchData() {
            return batchData;
        }

        public ArrayList<RecipientModel> getCourseData() {
            return courseData;
        }
    }
}
