/*
 * Gson reads the reply's upcomingSummary object into Summary, which gives the total upcoming
 * amount and how many transactions make it up.
 */
package co.valmera.app.data.model.payments.transactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server summary of the upcoming fees tab: the total upcoming amount for the active filters.
 */
public class UpcomingSummaryModel {
    @Expose
    @SerializedName("upcomingSummary")
    private Summary upcomingSummary;

    public Summary getUpcomingSummary() {
        // Null when the reply has no upcomingSummary key.
        return upcomingSummary;
    }

    /** One summary line: the amount and how many transactions make it up. */
    public static class Summary {
        @Expose
        @SerializedName("amount")
        private double amount;

        /**
         * Missing keys leave amount and count at 0.
         */
        @Expose
        @SerializedName("count")
        private int count;

        public double getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }
    }
}
