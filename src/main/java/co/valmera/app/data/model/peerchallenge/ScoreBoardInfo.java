/*
 * Holds three strings Gson reads for one figure of a scoreboard card. The getters return them as
 * sent, each null when its key is missing.
 */
package co.valmera.app.data.model.peerchallenge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One figure on a scoreboard card (rank or points): heading, sub-heading and icon.
 */
public class ScoreBoardInfo {
    @Expose
    @SerializedName("heading")
    private String heading;

    @Expose
    @SerializedName("subHeading")
    private String subHeading;

    @Expose
    @SerializedName("icon")
    private String icon;

    public String getHeading() {
        return heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public String getIcon() {
        return icon;
    }
}
