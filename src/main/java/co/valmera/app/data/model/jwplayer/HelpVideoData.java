package co.valmera.app.data.model.jwplayer;

/**
 * A help video of the org settings.
 */
public class HelpVideoData {
    private String videoUrl;

    /**
     * The link of the video (a YouTube link or id, or a web page), opened by DeepLinkNavigator.
     */
    public String getVideoUrl() {
        return videoUrl;
    }
}
