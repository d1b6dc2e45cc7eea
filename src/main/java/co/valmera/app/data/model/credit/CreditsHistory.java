/*
 * Coin-history entry that Gson fills and that setters can change; amount is 0 when the key is
 * absent.
 */
package co.valmera.app.data.model.credit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the user's coin history: how many coins, whether they were credited, what for and
 * when (the server's timestamp).
 */
public class CreditsHistory {
    @Expose
    @SerializedName("amount")
    private int amount;

    /**
     * Kept as the server's text; this class does not check its values.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("action")
    private String action;

    /**
     * Kept as the server's raw string; this class does no date parsing.
     */
    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
