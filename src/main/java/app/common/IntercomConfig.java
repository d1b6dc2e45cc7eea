package app.common;

/**
 * Keys of the outside services (support chat, video), read from settings; empty when not set.
 */
public class IntercomConfig {

    public static String getYoutubeKey() {
        return System.getProperty("valmera.youtube_key", "");
    }
}
