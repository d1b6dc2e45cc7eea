package co.valmera.app.data.model.credit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The ways to earn coins that the server lists; each way is a CreditInfoItem.
 */
public class CreditInfo {

    /**
     * One way to earn coins: what the user does and how many coins it gives.
     */
    public static class CreditInfoItem {
        @Expose
        @SerializedName("text")
        private String text;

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
