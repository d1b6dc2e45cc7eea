/*
 * Wraps CleverTapAPI.getDefaultInstance behind one eager singleton that every analytics helper
 * asks for its client. It also turns a Firebase push's data into the Bundle the client reads, to
 * tell apart the pushes the client sent itself. Events go out three ways: pushEvent(String), which
 * needs init first; the static trackEvent, which names the event from "ACTION" and adds the user's
 * properties; and screen and fee helpers that push directly. Each event call fetches the client
 * afresh and skips the push when it is null.
 */
package app.common;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

/**
 * The engagement-analytics client the app reports to.
 */
public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public CleverTapAPI getAnalyticsClient(Context context) {
        // Looked up on every call, not cached; callers treat a null result as no client and send
        // nothing.
        return CleverTapAPI.getDefaultInstance(context);
    }

    public CleverTapAPI getTracker(Context context) {
        return getAnalyticsClient(context);
    }

    /**
     * Whether a push came from the engagement-analytics service (it then draws it itself).
     */
    public boolean isSdkNotification(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        return CleverTapAPI.getNotificationInfo(getNotificationExtras(remoteMessage)).fromCleverTap;
    }

    /**
     * The data of a push as a Bundle, the form the analytics client takes.
     */
    public android.os.Bundle getNotificationExtras(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        android.os.Bundle extras = new android.os.Bundle();
        // Every data entry is copied as a string under its own key.
        for (java.util.Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        return extras;
    }

    private Context appContext;

    /**
     * Keeps the application context that the events logged next are sent with.
     */
    public void init(Context context) {
        // Keeps the application context, not the one passed, so an Activity given here is not held
        // on to.
        appContext = context.getApplicationContext();
    }

    /**
     * Sends a named event to the engagement-analytics client; nothing is sent before init or
     * without a client.
     */
    public void pushEvent(String eventName) {
        // Before init there is no context to fetch a client with, so the event is dropped
        // silently.
        if (appContext == null) {
            return;
        }
        CleverTapAPI client = getAnalyticsClient(appContext);
        if (client != null) {
            client.pushEvent(eventName);
        }
    }

    /**
     * Sends a screen's event: its "ACTION" entry names the event, the other entries and the
     * user's properties go with it.
     */
    public static void trackEvent(Context context, java.util.Map<String, Object> data) {
        Object action = data.get("ACTION");
        java.util.HashMap<String, Object> properties = new java.util.HashMap<>(app.analytics.AnalyticsTracker.INSTANCE.getUserProperties(context));
        for (java.util.Map.Entry<String, Object> e : data.entrySet()) {
            // "ACTION" is the name, so it is left out of the properties, as are null values; a
            // missing "ACTION" sends "Action".
            if (!"ACTION".equals(e.getKey()) && e.getValue() != null) {
                properties.put(e.getKey(), e.getValue());
            }
        }
        CleverTapAPI client = getInstance().getAnalyticsClient(context);
        if (client != null) {
            client.pushEvent(action == null ? "Action" : action.toString(), properties);
        }
    }

    /**
     * Makes sure the analytics client exists for this context before events are logged.
     */
    public void initialize(Context context) {
        // The returned client is discarded; the call only makes sure the default instance is
        // created.
        getAnalyticsClient(context);
    }

    /** Records the screen the user sees, by its class name. */
    public void trackScreen(android.app.Activity activity) {
        CleverTapAPI tracker = getTracker(activity);
        if (tracker != null) {
            tracker.recordScreen(activity.getClass().getSimpleName());
        }
    }

    /**
     * An action of the given screen: sent as "Screen Action" with the screen's name.
     */
    public void track(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        // trackEvent turns this "ACTION" into the event name, so every call arrives as "Screen
        // Action" with the screen's class name under "screen".
        data.put("ACTION", "Screen Action");
        data.put("screen", activity.getClass().getSimpleName());
        trackEvent(activity, data);
    }

    /**
     * A tutor is saving a new fee structure.
     */
    public void trackFeeStructureAdded(Context context) {
        // Pushed with no properties at all, so unlike trackEvent the user's properties are not
        // attached.
        CleverTapAPI client = getAnalyticsClient(context);
        if (client != null) {
            client.pushEvent("Fee Structure Added");
        }
    }
}
