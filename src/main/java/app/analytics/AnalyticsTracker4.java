/*
 * A singleton whose three methods differ only in the event name. send merges the user's properties
 * with the caller's non-null entries, pushes them, and logs any exception to CrashLogger.
 */
package app.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.common.AnalyticsManager;
import app.common.CrashLogger;

/**
 * Fee payment events: a student or parent paying fees (in full or with an EMI scheme) and a tutor
 * saving a fee structure. Each event carries the user's properties plus the given ones.
 */
public final class AnalyticsTracker4 {
    /**
     * Eager instance, so Java and Kotlin callers share one object.
     */
    public static final AnalyticsTracker4 INSTANCE = new AnalyticsTracker4();

    private AnalyticsTracker4() {
    }

    public void trackPayFeesClicked(Context context, Map<String, ?> params) {
        send(context, "Pay Fees Clicked", params);
    }

    public void trackPayWithEzEmiClicked(Context context, Map<String, ?> params) {
        send(context, "Pay With EMI Clicked", params);
    }

    public void trackFeeStructureSaved(Context context, Map<String, ?> params) {
        send(context, "Fee Structure Saved", params);
    }

    private void send(Context context, String event, Map<String, ?> params) {
        try {
            HashMap<String, Object> properties = new HashMap<>(AnalyticsTracker.INSTANCE.getUserProperties(context));
            // A null params map sends the user's properties alone.
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        // Caller entries overwrite user properties with the same key.
                        properties.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The client is looked up again for the push; when the lookup gives null, the event is
            // skipped.
            if (AnalyticsManager.getInstance().getAnalyticsClient(context) != null) {
                AnalyticsManager.getInstance().getAnalyticsClient(context).pushEvent(event, properties);
            }
        } catch (Exception e) {
            // Logged, not rethrown, so a failed event does not reach the caller.
            CrashLogger.logException(e);
        }
    }
}
