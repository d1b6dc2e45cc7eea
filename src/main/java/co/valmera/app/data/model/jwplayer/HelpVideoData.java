package co.valmera.app.data.model.jwplayer;

/**
 * A help video of the org settings.
 */
public class HelpVideoData {
}
