/*
 * Gson maps the reply's paidSummary object onto Summary. Its getters hand callers the total paid,
 * how many transactions make it up, and the cash and card parts of that total.
 */
package co.valmera.app.data.model.payments.transactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server summary of the paid fees tab: the total paid amount for the active filters, split by
 * payment mode.
 */
public class PaidSummaryModel {
    @Expose
    @SerializedName("paidSummary")
    private Summary paidSummary;

    public Summary getPaidSummary() {
        // Null when the reply has no paidSummary key, so check it before reading any amount.
        return paidSummary;
    }

    /** One summary line: the amount and how many transactions make it up. */
    public static class Summary {
        @Expose
        @SerializedName("amount")
        private double amount;

        @Expose
        @SerializedName("count")
        private int count;

        /**
         * A missing key leaves 0, as for every number in Summary.
         */
        @Expose
        @SerializedName("cashAmount")
        private double cashAmount;

        @Expose
        @SerializedName("cardAmount")
        private double cardAmount;

        public double getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        /**
         * Reads the same amount field as getAmount, so both give the total paid.
         */
        public double getTotalAmount() {
            return amount;
        }

        public double getCashAmount() {
            return cashAmount;
        }

        public double getCardAmount() {
            return cardAmount;
        }
    }
}
