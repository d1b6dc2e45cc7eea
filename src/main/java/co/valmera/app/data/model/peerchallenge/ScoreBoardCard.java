/*
 * Gson reads one scoreboard card: its background, footer row, two ScoreBoardInfo figures and a
 * CTAModel button. Nothing is derived here, and each part is null when its key is absent.
 */
package co.valmera.app.data.model.peerchallenge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.dynamiccards.CTAModel;

/**
 * The scoreboard card of peer challenges: two figures (rank and points), a background, a button
 * and an optional footer row.
 */
public class ScoreBoardCard {


    @Expose
    @SerializedName("backgroundUrl")
    private String backgroundUrl;


    /**
     * Null when the card comes without a footer row.
     */
    @Expose
    @SerializedName("footer")
    private FooterCard footer;



    public String getBackgroundUrl() {
        return backgroundUrl;
    }


    public FooterCard getFooter() {
        return footer;
    }



    @Expose
    @SerializedName("info")
    private ScoreBoardInfo info;

    /**
     * The second figure, read from key info2. Both figures share one type, so they draw the same
     * way.
     */
    @Expose
    @SerializedName("info2")
    private ScoreBoardInfo info2;

    @Expose
    @SerializedName("cta")
    private CTAModel cta;

    public ScoreBoardInfo getInfo() {
        return info;
    }

    public ScoreBoardInfo getInfo2() {
        return info2;
    }

    public CTAModel getCta() {
        return cta;
    }
}
