/*
 * Gson reads the reply's unpaidSummary object into Summary, which gives the total unpaid amount
 * and the number of transactions behind it.
 */
package co.valmera.app.data.model.payments.transactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server summary of the unpaid fees tab: the total unpaid amount for the active filters.
 */
public class UnpaidSummaryModel {
    @Expose
    @SerializedName("unpaidSummary")
    private Summary unpaidSummary;

    public Summary getUnpaidSummary() {
        // Null when the reply has no unpaidSummary key.
        return unpaidSummary;
    }

    /** One summary line: the amount and how many transactions make it up. */
    public static class Summary {
        @Expose
        @SerializedName("amount")
        private double amount;

        /**
         * Missing keys leave amount and count at 0, so an empty tab reads as zero.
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
