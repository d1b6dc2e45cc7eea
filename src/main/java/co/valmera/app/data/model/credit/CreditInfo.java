/*
 * Gson model of the coin-earning list, made of CreditInfoItem entries, plus the coin terms text.
 */
package co.valmera.app.data.model.credit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The ways to earn coins that the server lists (each way is a CreditInfoItem) and the coin terms.
 */
public class CreditInfo {
    /**
     * Starts empty so a missing key gives an empty list, but an explicit JSON null replaces it
     * with null.
     */
    @Expose
    @SerializedName("creditInfoItems")
    private ArrayList<CreditInfoItem> creditInfoItems = new ArrayList<>();

    @Expose
    @SerializedName("termsText")
    private String termsText;

    public ArrayList<CreditInfoItem> getCreditInfoItems() {
        return creditInfoItems;
    }

    public String getTermsText() {
        return termsText;
    }

    /**
     * One way to earn coins: what the user does and how many coins it gives.
     */
    public static class CreditInfoItem {
        @Expose
        @SerializedName("text")
        private String text;

        /**
         * An int, so it reads as 0 when the key is missing.
         */
        @Expose
        @SerializedName("amount")
        private int amount;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
