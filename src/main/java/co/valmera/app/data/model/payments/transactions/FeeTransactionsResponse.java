/*
 * Holds the transaction list Gson reads from one page of a fee transactions reply, and hands it
 * out so that callers never get null.
 */
package co.valmera.app.data.model.payments.transactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of fee transactions (unpaid, upcoming or paid) as the server sends it.
 */
public class FeeTransactionsResponse {
    @Expose
    @SerializedName("transactions")
    private ArrayList<FeeTransaction> transactions;

    public ArrayList<FeeTransaction> getTransactions() {
        // A missing or null list gives a new empty list on each call, so adding to it does not
        // change this object.
        return transactions == null ? new ArrayList<>() : transactions;
    }
}
