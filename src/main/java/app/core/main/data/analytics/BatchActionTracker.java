/*
 * Hands batch action properties to EventTracker as a copy of the map, so later changes to the
 * caller's map do not reach the tracked event.
 */
package app.core.main.data.analytics;

import android.content.Context;

import java.util.HashMap;

import app.analytics.EventTracker;

/**
 * Analytics of actions taken inside a batch's tabs: the "ACTION" entry names the event, the other
 * entries (batch id, code, name, ...) go with it.
 */
public final class BatchActionTracker {

    public static final BatchActionTracker INSTANCE = new BatchActionTracker();

    private BatchActionTracker() {
    }

    public void track(HashMap<String, Object> props, Context context) {
        EventTracker.track(new HashMap<>(props), context);
    }
}
