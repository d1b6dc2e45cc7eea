/*
 * No constructor arguments or setters exist, so the three values can only be filled reflectively
 * by a parser matching the field names videoUrl, type and buttonText. Each is null when its key is
 * absent.
 */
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

    // ---- which screen's help button opens the video, and that button's text ----

    private String type;
    private String buttonText;

    /** An AppConstants.HelpVideoType value. */
    public String getType() {
        return type;
    }

    public String getButtonText() {
        return buttonText;
    }
}
