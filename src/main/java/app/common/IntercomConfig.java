/*
 * Static getters for outside-service keys, each read from a JVM system property on every call
 * rather than cached, so a property set later is seen by the next call.
 */
package app.common;

/**
 * Keys of the outside services (support chat, video), read from settings; empty when not set.
 */
public class IntercomConfig {

    public static String getApiKey() {
        return System.getProperty("valmera.intercom_api_key", "");
    }

    public static String getAppId() {
        return System.getProperty("valmera.intercom_app_id", "");
    }

    public static String getYoutubeKey() {
        return System.getProperty("valmera.youtube_key", "");
    }

    public static String getFreshchatAppId() {
        return System.getProperty("valmera.freshchat_app_id", "");
    }

    public static String getFreshchatAppKey() {
        return System.getProperty("valmera.freshchat_app_key", "");
    }
}
