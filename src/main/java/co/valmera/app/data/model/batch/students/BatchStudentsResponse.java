/*
 * Gson maps "data" to Data, whose students list is one page and totalCount a batch-wide count.
 * getData and getStudents return null when their keys are absent.
 */
package co.valmera.app.data.model.batch.students;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * One page of a batch's students (optionally filtered by name), with the batch's total student count.
 */
public class BatchStudentsResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("students")
        private List<StudentBaseModel> students;

        /**
         * With 20 students on the page and totalCount 45, only the count shows that 25 more exist.
         */
        @SerializedName("totalCount")
        private int totalCount;

        public List<StudentBaseModel> getStudents() {
            return students;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
