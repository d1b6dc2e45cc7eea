/*
 * Sends fee record events to the analytics client through one shared instance. Both public methods
 * go through send. It starts from a copy of the user's properties and lays the given parameters
 * over them, so a parameter with the same key replaces that user property.
 */
package app.core.main.analytics.fee;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsTracker;
import app.common.AnalyticsManager;
import app.common.CrashLogger;

/**
 * Fee record events: a record saved (with its ids and EMI flag) and a record deleted, noting
 * whether EzCredit EMI was active on it. Each event carries the user's properties too.
 */
public final class FeeRecordAnalytics {
    public static final FeeRecordAnalytics INSTANCE = new FeeRecordAnalytics();

    private FeeRecordAnalytics() {
    }

    public void trackEvent(Context context, Map<String, ?> params) {
        send(context, "Fee Record Saved", params);
    }

    public void trackEzEmiDeletion(Context context, int ezEmiActive) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ezEMIActive", ezEmiActive);
        send(context, "Fee Record Deleted", params);
    }

    private void send(Context context, String event, Map<String, ?> params) {
        try {
            HashMap<String, Object> properties = new HashMap<>(AnalyticsTracker.INSTANCE.getUserProperties(context));
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // Null values are skipped, so a null parameter leaves any user property of
                    // that key in place.
                    if (entry.getValue() != null) {
                        properties.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (AnalyticsManager.getInstance().getAnalyticsClient(context) != null) {
                AnalyticsManager.getInstance().getAnalyticsClient(context).pushEvent(event, properties);
            }
        } catch (Exception e) {
            // Any exception while building or sending is logged here and not rethrown, so tracking
            // never interrupts the caller.
            CrashLogger.logException(e);
        }
    }
}
