/*
 * Wraps a leaderboard whose JSON nests the entries and the total under "data". The package-private
 * Data class stays hidden, and callers read through getEntries and getTotal, which flatten it and
 * absorb a missing data object.
 */
package co.valmera.app.data.model.tests.leaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A test's leaderboard as the server lists it: the ranked students of the batch or the institute
 * under data.items, and how many there are in all.
 */
public class LeaderBoardResponse extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    private Data data;

    public List<Entry> getEntries() {
        // Returns a new empty list when data or its items are missing, so an absent leaderboard
        // reads as no entries.
        return data == null || data.items == null ? new ArrayList<>() : data.items;
    }

    public int getTotal() {
        // Gives 0 when data is missing and otherwise the server's total, which is read separately
        // and can differ from getEntries().size().
        return data == null ? 0 : data.total;
    }

    static class Data {
        @Expose
        @SerializedName("items")
        List<Entry> items;

        @Expose
        @SerializedName("total")
        int total;
    }

    /** One student's place: rank, name and marks out of the maximum. */
    public static class Entry {
        @Expose
        @SerializedName("rank")
        private int rank;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("marks")
        private Double marks;

        @Expose
        @SerializedName("maxMarks")
        private Double maxMarks;

        public int getRank() {
            return rank;
        }

        public String getName() {
            return name;
        }

        public Double getMarks() {
            return marks;
        }

        public Double getMaxMarks() {
            return maxMarks;
        }
    }
}
