/*
 * Wraps a submitted test's result under "data". Score, totalMarks and attempted are ints that read
 * 0 when their key is absent, so a missing total looks the same as a real zero, and getData may
 * return null.
 */
package co.valmera.app.data.model.tests.cms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer to a submitted native (CMS) test: the marks scored out of the total and how
 * many questions were attempted.
 */
public class CmsResultModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Result data;

    public Result getData() {
        return data;
    }

    public static class Result {
        @Expose
        @SerializedName("score")
        private int score;

        @Expose
        @SerializedName("totalMarks")
        private int totalMarks;

        @Expose
        @SerializedName("attempted")
        private int attempted;

        public int getScore() {
            return score;
        }

        public int getTotalMarks() {
            return totalMarks;
        }

        public int getAttempted() {
            return attempted;
        }
    }
}
