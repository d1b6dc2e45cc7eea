/*
 * Carries one page of students with the batch's counts, which Gson reads in two levels: the outer
 * response holds a StudentList under "data", and that holds the students and four counts. Callers
 * reach the page through getData().getStudents() and the counts through the other getters, but
 * getData itself may return null.
 */
package co.valmera.app.data.model.studentlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * One page of a batch's (or online course's) students as the server sends it: the students with
 * the batch's active and inactive counts.
 */
public class StudentListModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    private StudentList data;

    public StudentList getData() {
        return data;
    }

    /**
     * The page of students and the counts of the batch's active and inactive students.
     */
    public static class StudentList {
        /**
         * Starts as an empty list, but Gson sets it to null when the JSON sends an explicit null,
         * and getStudents guards against that.
         */
        @Expose
        @SerializedName("students")
        private ArrayList<StudentBaseModel> students = new ArrayList<>();

        /**
         * The primitive counts default to 0 when their key is absent.
         */
        @Expose
        @SerializedName("totalCount")
        private int totalCount;

        @Expose
        @SerializedName("activeStudentsCount")
        private int activeStudentsCount;

        @Expose
        @SerializedName("inactiveStudentsCount")
        private int inactiveStudentsCount;

        @Expose
        @SerializedName("joinRequestsCount")
        private int joinRequestsCount;

        public ArrayList<StudentBaseModel> getStudents() {
            // The fallback list is new and not stored, so adding to it leaves the model unchanged.
            return students != null ? students : new ArrayList<>();
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getActiveStudentsCount() {
            return activeStudentsCount;
        }

        public int getInactiveStudentsCount() {
            return inactiveStudentsCount;
        }

        public int getJoinRequestsCount() {
            return joinRequestsCount;
        }
    }
}
