/*
 * Holds the yes/no enum that maps to the server's int flags, and two static pass-throughs that
 * hand analytics events to AppConstants so batch code can call them from here.
 */
package app.common;

/**
 * Constants of batches and their members.
 */
public class BatchConstants {

    /**
     * The server's int flags: 1 yes, 0 no.
     */
    public enum YesNo {
        YES(1), NO(0);

        /**
         * The int sent to or read from the server.
         */
        private final int value;

        YesNo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Logs a named analytics event (as AppConstants.logEvent).
     */
    public static void logEvent(String eventName) {
        AppConstants.logEvent(eventName);
    }

    /**
     * Sends a named analytics event (as AppConstants.trackEvent).
     */
    public static void trackEvent(android.content.Context context, String eventName) {
        AppConstants.trackEvent(context, eventName);
    }
}
