/*
 * Both calls go through push, which names the event after the screen when "ACTION" is absent and,
 * unlike EventTracker.send, catches nothing.
 */
package app.analytics

import android.content.Context
import app.common.AnalyticsManager

/**
 * Screen analytics that carry the screen's name: the map's "ACTION" names the event (without one,
 * the screen's name does), the screen goes with it as "viewName" beside the user's properties.
 */
object Analytics2 {

    @JvmStatic
    fun logEvent(context: Context, data: Map<String, Any>) {
        push(context, data, false)
    }

    /**
     * The user left the screen with back; the event is marked "backPress".
     */
    @JvmStatic
    fun logBackEvent(context: Context, data: Map<String, Any>) {
        push(context, data, true)
    }

    private fun push(context: Context, data: Map<String, Any>, backPress: Boolean) {
        // The simple class name of the context passed: an Activity named ReportsActivity gives
        // "ReportsActivity", while an application context gives the Application class's name.
        val viewName = context.javaClass.simpleName
        val event = data["ACTION"]?.toString() ?: viewName
        val properties = HashMap<String, Any>(AnalyticsTracker.getUserProperties(context))
        // "ACTION" is left out because it is the name; "viewName" is set after the copy, so a
        // caller's own "viewName" entry is overwritten.
        data.forEach { (key, value) -> if (key != "ACTION") properties[key] = value }
        properties["viewName"] = viewName
        if (backPress) properties["backPress"] = true
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent(event, properties)
    }
}
