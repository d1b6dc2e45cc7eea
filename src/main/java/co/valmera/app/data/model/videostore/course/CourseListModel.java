/*
 * Gson fills this from the store course list replies of getStoreCourses and
 * getCouponEligibleCourses. The payload under data becomes a CourseList that holds the page's
 * courses, the count of all matches and a category heading.
 */
package co.valmera.app.data.model.videostore.course;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * One page of store courses with their total count and the heading of the category asked for.
 */
public class CourseListModel extends BaseResponseModel {

    /**
     * Null when the reply has no data key, so a caller must check it before reading courses or
     * totalCount.
     */
    @SerializedName("data")
    @Expose
    private CourseList courseList;

    public CourseList getCourseList() {
        return courseList;
    }

    public void setCourseList(CourseList courseList) {
        this.courseList = courseList;
    }

    /**
     * The page's courses, the count of all matching courses and the category heading.
     */
    public static class CourseList {

        @SerializedName("courses")
        @Expose
        private ArrayList<CourseBaseModel> courses;

        /**
         * Counts every match, not just this page. With 45 matches and pageSize 20, the first reply
         * holds 20 courses and totalCount 45. Because the field is a primitive int, a missing key
         * or a JSON null leaves it at 0.
         */
        @SerializedName("totalCount")
        @Expose
        private int totalCount;

        @SerializedName("categoryIdHeader")
        @Expose
        private String categoryIdHeader;

        public ArrayList<CourseBaseModel> getCourses() {
            return courses;
        }

        public void setCourses(ArrayList<CourseBaseModel> courses) {
            this.courses = courses;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public String getCategoryIdHeader() {
            return categoryIdHeader;
        }

        public void setCategoryIdHeader(String categoryIdHeader) {
            this.categoryIdHeader = categoryIdHeader;
        }
    }
}
