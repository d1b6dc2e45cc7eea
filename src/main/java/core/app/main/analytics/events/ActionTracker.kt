/*
 * Nothing is sent when the analytics manager has no client for the context.
 */
package core.app.main.analytics.events

import android.content.Context
import app.common.AnalyticsManager

/**
 * Sends a user action to the engagement-analytics client: the map's "ACTION" names the event and
 * the rest go with it as properties.
 */
object ActionTracker {
    @JvmStatic
    fun trackAction(event: HashMap<String, Any>, context: Context) {
        // A map without an action key sends nothing.
        val action = event["ACTION"]?.toString() ?: return
        // The copy keeps the caller's map intact when the action key is removed.
        val properties = HashMap<String, Any>(event)
        properties.remove("ACTION")
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent(action, properties)
    }
}
