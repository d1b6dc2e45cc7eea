/*
 * Gson parses the reply into Data, which holds the page of homeworks, the next page number and the
 * student count. Callers reach them through getData, which returns null when "data" is missing.
 */
package co.valmera.app.data.model.homework;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * One page of a batch's homeworks, the page after it (0 when it is the last) and the batch's
 * student count.
 */
public class HomeworkListResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("homeworks")
        private ArrayList<HomeworkDateItem> homeworks;

        @Expose
        @SerializedName("nextPage")
        private int nextPage;

        @Expose
        @SerializedName("totalStudents")
        private int totalStudents;

        public ArrayList<HomeworkDateItem> getHomeworks() {
            // A missing list yields a new empty list on each call, so items added to that list are
            // not kept.
            return homeworks == null ? new ArrayList<>() : homeworks;
        }

        public int getNextPage() {
            return nextPage;
        }

        public int getTotalStudents() {
            return totalStudents;
        }
    }
}
