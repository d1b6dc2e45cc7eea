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
    @SerializedName("info")
    private Info info;

    @Expose
    @SerializedName("info2")
    private Info info2;

    @Expose
    @SerializedName("backgroundUrl")
    private String backgroundUrl;

    @Expose
    @SerializedName("cta")
    private Cta cta;

    @Expose
    @SerializedName("footer")
    private FooterCard footer;

    public Info getInfo() {
        return info;
    }

    public Info getInfo2() {
        return info2;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public Cta getCta() {
        return cta;
    }

    public FooterCard getFooter() {
        return footer;
    }

    /** One figure of the card: its icon, the value (heading) and its label (sub-heading). */
    public static class Info {
        @Expose
        @SerializedName("icon")
        private String icon;

        @Expose
        @SerializedName("heading")
        private String heading;

        @Expose
        @SerializedName("subHeading")
        private String subHeading;

        public String getIcon() {
            return icon;
        }

        public String getHeading() {
            return heading;
        }

        public String getSubHeading() {
            return subHeading;
        }
    }

    /** The card's button: its text and colour, and where it leads. */
    public static class Cta {
        @Expose
        @SerializedName("text")
        private String text;

        @Expose
        @SerializedName("textColor")
        private String textColor;

        @Expose
        @SerializedName("deeplink")
        private DeeplinkModel deeplink;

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

    @Expose
    @SerializedName("info")
    private ScoreBoardInfo info;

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
