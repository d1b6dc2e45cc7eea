/*
 * Gson puts the reply of getRecommendUsers under data. list holds the users of one page, chosen by
 * offset and count. count is the number of users matching the search and filters.
 */
package co.valmera.app.data.model.videostore.recommendCourse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * One page of users a course can be recommended to, with the total count matching the query.
 */
public class RecommendUserResponseModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    private RecommendUserResponse data;

    public RecommendUserResponse getData() {
        return data;
    }

    public static class RecommendUserResponse {
        @Expose
        @SerializedName("list")
        private ArrayList<RecommendUser> list;

        /**
         * A boxed Integer, so a missing key gives null. Unboxing it into an int then throws a
         * NullPointerException.
         */
        @Expose
        @SerializedName("count")
        private Integer count;

        public ArrayList<RecommendUser> getList() {
            return list;
        }

        public Integer getCount() {
            return count;
        }
    }
}
