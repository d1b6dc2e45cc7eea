/*
 * Gson builds a card's call to action from JSON, and the class only exposes it through getters. A
 * screen reads the label and its colour to draw the action and reads the deeplink for where it
 * leads; any key missing from the reply leaves its field null, or 0 for the int.
 */
package co.valmera.app.data.model.dynamiccards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.liveClasses.CreditsExhaustedPrompt;

/**
 * A call to action on a server-driven card: its label and colour, the deeplink it opens, whether
 * it rejoins a running session (AppConstants.YesNo value), and the prompt shown instead when live-class credits ran out.
 */
public class CTAModel {
    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("textColor")
    private String textColor;

    @Expose
    @SerializedName("deeplink")
    private DeeplinkModel deeplink;

    @Expose
    @SerializedName("isExistingSession")
    private int existingSession;

    /**
     * Null when the reply carries no prompt, so callers must check it before showing it.
     */
    @Expose
    @SerializedName("creditsExhaustedPrompt")
    private CreditsExhaustedPrompt creditsExhaustedPrompt;

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    /**
     * Returns the raw int the server sent rather than a boolean, and 0 when the key is missing.
     */
    public int isExistingSession() {
        return existingSession;
    }

    public CreditsExhaustedPrompt getCreditsExhaustedPrompt() {
        return creditsExhaustedPrompt;
    }
}
