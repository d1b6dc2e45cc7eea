/*
 * Gson fills the five values of one footer row, and the getters pass them on unchanged to whatever
 * draws the row. Any key the server leaves out stays null here.
 */
package co.valmera.app.data.model.peerchallenge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * A tappable footer row of the peer-challenge cards: icons, text and its colour, and where a tap
 * leads.
 */
public class FooterCard {
    @Expose
    @SerializedName("leftIcon")
    private String leftIcon;

    @Expose
    @SerializedName("rightIcon")
    private String rightIcon;

    @Expose
    @SerializedName("text")
    private String text;

    /**
     * Kept as the string the server sends; nothing in this class turns it into a colour.
     */
    @Expose
    @SerializedName("textColor")
    private String textColor;

    /**
     * A nested DeeplinkModel object, not a JSON string, so Gson parses it along with the row.
     */
    @Expose
    @SerializedName("deeplink")
    private DeeplinkModel deeplink;

    public String getLeftIcon() {
        return leftIcon;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
