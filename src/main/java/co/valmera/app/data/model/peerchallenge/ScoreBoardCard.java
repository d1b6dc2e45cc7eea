package co.valmera.app.data.model.peerchallenge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.dynamiccards.CTAModel;

/**
 * The peer-challenge scoreboard card of a batch: background, rank and points figures, call to action and footer.
 */
public class ScoreBoardCard {
    @Expose
    @SerializedName("backgroundUrl")
    private String backgroundUrl;

    @Expose
    @SerializedName("info")
    private ScoreBoardInfo info;

    @Expose
    @SerializedName("info2")
    private ScoreBoardInfo info2;

    @Expose
    @SerializedName("cta")
    private CTAModel cta;

    @Expose
    @SerializedName("footer")
    private FooterCard footer;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public ScoreBoardInfo getInfo() {
        return info;
    }

    public ScoreBoardInfo getInfo2() {
        return info2;
    }

    public CTAModel getCta() {
        return cta;
    }

    public FooterCard getFooter() {
        return footer;
    }
}
