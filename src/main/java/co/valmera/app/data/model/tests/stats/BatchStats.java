/*
 * Holds a batch test's stats as Gson builds them from the server's JSON, with read-only getters
 * over the fields. Marks and TestDetails carry a practice test's per-answer marks and details.
 * TestGrades holds the grade counts, and StudentMarks holds one row per student. The whole object
 * crosses a Parcel as a single JSON string: writeToParcel serialises it with Gson and CREATOR
 * parses that string back. The two must stay in step, and every field reaches the other side
 * without hand-written parcel code.
 */
package co.valmera.app.data.model.tests.stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.tests.TestSections;

/**
 * A batch test's stats: who was assigned (all, or selected / unselected ids) and appeared, the
 * class averages, grades, maximum marks and sections, one page of the students' marks, and for
 * practice tests the test's details (questions, marks per answer, attachments).
 */
public class BatchStats implements android.os.Parcelable {

    /**
     * Marks given for a correct (positive) and taken for a wrong (negative) answer.
     */
    public static class Marks {
        @Expose
        @SerializedName("positive")
        private float positive;

        @Expose
        @SerializedName("negative")
        private float negative;

        public float getPositive() {
            return positive;
        }

        public float getNegative() {
            return negative;
        }
    }

    /**
     * The practice (or online) test behind the batch test.
     */
    public static class TestDetails {
        @Expose
        @SerializedName("testId")
        private int testId;

        @Expose
        @SerializedName("batchId")
        private int batchId;

        @Expose
        @SerializedName("numberOfQuestions")
        private int numberOfQuestions;

        /**
         * Null when the JSON has no marks object, since Gson leaves absent object fields null.
         */
        @Expose
        @SerializedName("marks")
        private Marks marks;

        /**
         * Null, not empty, when the JSON omits the list.
         */
        @Expose
        @SerializedName("practiceTestUrls")
        private ArrayList<Attachment> practiceTestUrls;

        public int getTestId() {
            return testId;
        }

        public int getBatchId() {
            return batchId;
        }

        public int getNumberOfQuestions() {
            return numberOfQuestions;
        }

        public Marks getMarks() {
            return marks;
        }

        public ArrayList<Attachment> getPracticeTestUrls() {
            return practiceTestUrls;
        }
    }

    @Expose
    @SerializedName("totalStudents")
    private int totalStudents;

    @Expose
    @SerializedName("appearedStudents")
    private int appearedStudents;

    @Expose
    @SerializedName("avgMarks")
    private double avgMarks;

    @Expose
    @SerializedName("avgGrade")
    private String avgGrade;

    @Expose
    @SerializedName("avgTimeTaken")
    private String avgTimeTaken;

    @Expose
    @SerializedName("maxMarks")
    private double maxMarks;

    @Expose
    @SerializedName("grades")
    private TestGrades grades;

    /**
     * An int flag rather than a boolean, so callers compare it with a number.
     */
    @Expose
    @SerializedName("isSectionsEnabled")
    private int isSectionsEnabled;

    @Expose
    @SerializedName("testSections")
    private ArrayList<TestSections> testSections;

    @Expose
    @SerializedName("students")
    private ArrayList<StudentMarks> students;

    /**
     * Defaults to 1 when the JSON has no isEditable. Gson builds BatchStats through its implicit
     * no-argument constructor, so this initializer runs before the JSON fields are set, and only a
     * value present in the JSON replaces it.
     */
    @Expose
    @SerializedName("isEditable")
    private int isEditable = 1;

    @Expose
    @SerializedName("isAllSelected")
    private int isAllSelected;

    /**
     * Null when absent from the JSON; the getter passes the null on, unlike getStudents.
     */
    @Expose
    @SerializedName("selectedStudentsIds")
    private ArrayList<Integer> selectedStudentsIds;

    @Expose
    @SerializedName("unselectedStudentsIds")
    private ArrayList<Integer> unselectedStudentsIds;

    /**
     * Null when the JSON has no testDetails object, so check it before reading a test's questions
     * or marks.
     */
    @Expose
    @SerializedName("testDetails")
    private TestDetails testDetails;

    public int getTotalStudents() {
        return totalStudents;
    }

    public int getAppearedStudents() {
        return appearedStudents;
    }

    public double getAvgMarks() {
        return avgMarks;
    }

    public String getAvgGrade() {
        return avgGrade;
    }

    public String getAvgTimeTaken() {
        return avgTimeTaken;
    }

    public double getMaxMarks() {
        return maxMarks;
    }

    public TestGrades getGrades() {
        return grades;
    }

    public int getIsSectionsEnabled() {
        return isSectionsEnabled;
    }

    public ArrayList<TestSections> getTestSections() {
        return testSections;
    }

    public ArrayList<StudentMarks> getStudents() {
        // Never returns null: a missing list becomes a new empty list, made afresh on each call
        // and not stored, so items added to it are not kept here.
        return students == null ? new ArrayList<>() : students;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public int getIsAllSelected() {
        return isAllSelected;
    }

    public ArrayList<Integer> getSelectedStudentsIds() {
        return selectedStudentsIds;
    }

    public ArrayList<Integer> getUnselectedStudentsIds() {
        return unselectedStudentsIds;
    }

    public TestDetails getTestDetails() {
        return testDetails;
    }

    // Parcelable, for fragment arguments: the stats travel as their JSON form
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // A plain new Gson ignores @Expose and writes every non-transient field, so nested objects
        // and lists travel too; flags goes unused because the one string carries everything.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds only a string and no file descriptors.
        return 0;
    }

    public static final Creator<BatchStats> CREATOR = new Creator<BatchStats>() {
        @Override
        public BatchStats createFromParcel(android.os.Parcel in) {
            // Must read exactly the one string writeToParcel wrote; writing anything else beside
            // it would shift every later read of this parcel.
            return new com.google.gson.Gson().fromJson(in.readString(), BatchStats.class);
        }

        @Override
        public BatchStats[] newArray(int size) {
            return new BatchStats[size];
        }
    };
}
