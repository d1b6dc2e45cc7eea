/*
 * Gson fills the warning text and the recharge action from "text" and "rechargeCta". With no
 * setters, both can only come from parsing, and each is null when absent.
 */
package co.valmera.app.data.model.liveClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.dynamiccards.CTAModel;

/**
 * The warning a batch shows when its live-class credits ran out, with the recharge action.
 */
public class CreditsExhaustedMessage {
    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("rechargeCta")
    private CTAModel rechargeCta;

    public String getText() {
        return text;
    }

    public CTAModel getRechargeCta() {
        return rechargeCta;
    }
}
