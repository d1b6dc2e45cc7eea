package co.valmera.app.data.model.peerchallenge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * The footer row of a peer-challenge card: its text and colour, left and right icons, and the deeplink it opens.
 */
public class FooterCard {
    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("textColor")
    private String textColor;

    @Expose
    @SerializedName("leftIcon")
    private String leftIcon;

    @Expose
    @SerializedName("rightIcon")
    private String rightIcon;

    @Expose
    @SerializedName("deeplink")
    private DeeplinkModel deeplink;

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
