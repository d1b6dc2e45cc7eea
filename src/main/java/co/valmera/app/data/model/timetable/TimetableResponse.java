/*
 * Wraps one page of a date's timetable in the server's envelope. Data holds the page's events
 * alongside totalCount, the count across all pages. A caller can tell whether more pages remain by
 * comparing how many events it has loaded with totalCount.
 */
package co.valmera.app.data.model.timetable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A page of a date's timetable: its events, how many match in all, and whether the org has a
 * timetable at all (to tell "nothing today" from "no timetable yet").
 */
public class TimetableResponse extends BaseResponseModel {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null when the key is absent; there is no empty-list fallback here.
         */
        @SerializedName("events")
        private ArrayList<TimetableEvent> events;
        @SerializedName("totalCount")
        private int totalCount;
        /**
         * False when the key is absent, the default for a boolean field.
         */
        @SerializedName("containsTimetable")
        private boolean containsTimetable;

        public ArrayList<TimetableEvent> getEvents() {
            return events;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public boolean isContainsTimetable() {
            return containsTimetable;
        }
    }
}
