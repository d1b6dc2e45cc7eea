/*
 * Wraps one page of a batch's tests for Gson. Data holds the tests, the next page number, the
 * total count and, for students, a ScoreBoardSummary and a FooterCard. A caller pages by
 * requesting nextPage until it reads 0.
 */
package co.valmera.app.data.model.tests.batch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.peerchallenge.FooterCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;

/**
 * One page of a batch's tests (optionally searched by name), the page after it (0 when it is the
 * last), the batch's test count, and for students the scoreboard summary and win card.
 */
public class BatchTestsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("tests")
        private ArrayList<TestBaseModel> tests;

        @Expose
        @SerializedName("nextPage")
        private int nextPage;

        /**
         * Starts at -1, so a response with no count key can be told apart from a real count of 0.
         */
        @Expose
        @SerializedName("count")
        private int count = -1;

        @Expose
        @SerializedName("scoreboardSummary")
        private ScoreBoardSummary scoreboardSummary;

        @Expose
        @SerializedName("footerCard")
        private FooterCard footerCard;

        public ArrayList<TestBaseModel> getTests() {
            // Returns a new empty list, not stored, when tests is null, so an empty page needs no
            // null check.
            return tests == null ? new ArrayList<>() : tests;
        }

        public int getNextPage() {
            return nextPage;
        }

        public int getCount() {
            return count;
        }

        public ScoreBoardSummary getScoreboardSummary() {
            return scoreboardSummary;
        }

        public FooterCard getFooterCard() {
            return footerCard;
        }
    }
}
