package co.valmera.app.data.model.peerchallenge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The scoreboard section of a batch: its title and card.
 */
public class ScoreBoardSummary {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("scoreboardCard")
    private ScoreBoardCard scoreboardCard;

    public String getTitle() {
        return title;
    }

    public ScoreBoardCard getScoreboardCard() {
        return scoreboardCard;
    }
}
