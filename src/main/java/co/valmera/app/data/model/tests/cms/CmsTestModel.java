/*
 * Wraps a native test's instructions page, where data holds a CmsTest with the name, duration,
 * question count, total marks and instruction list. The int fields read 0 when their key is
 * absent.
 */
package co.valmera.app.data.model.tests.cms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A native (CMS) test as its instructions screen shows it: name, duration in minutes, number of
 * questions, total marks and the instructions, one per line.
 */
public class CmsTestModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private CmsTest data;

    public CmsTest getData() {
        return data;
    }

    public static class CmsTest {
        @Expose
        @SerializedName("testName")
        private String testName;

        @Expose
        @SerializedName("duration")
        private int duration;

        @Expose
        @SerializedName("totalQuestions")
        private int totalQuestions;

        @Expose
        @SerializedName("totalMarks")
        private int totalMarks;

        /**
         * Starts empty, so a missing key gives no instruction lines, though an explicit JSON null
         * still sets it to null and the getter adds no fallback.
         */
        @Expose
        @SerializedName("instructions")
        private ArrayList<String> instructions = new ArrayList<>();

        public String getTestName() {
            return testName;
        }

        /**
         * The duration is a whole number of minutes, so 90 means an hour and a half.
         */
        public int getDuration() {
            return duration;
        }

        public int getTotalQuestions() {
            return totalQuestions;
        }

        public int getTotalMarks() {
            return totalMarks;
        }

        public ArrayList<String> getInstructions() {
            return instructions;
        }
    }
}
