package app.analytics

import android.content.Context
import app.common.AnalyticsManager

/**
 * Analytics events of the screens' actions: a map of properties whose "ACTION" entry names the
 * event, sent with the user's properties to the analytics client.
 */
object AnalyticsTracker2 {

    @JvmStatic
    fun trackEvent(props: HashMap<String, Any>, context: Context) {
        val eventName = props["ACTION"]?.toString() ?: "Action"
        val eventValue = HashMap(AnalyticsTracker.getUserProperties(context))
        eventValue.putAll(props)
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent(eventName, eventValue)
    }
}
