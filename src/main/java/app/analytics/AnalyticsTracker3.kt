package app.analytics

import android.content.Context

/**
 * Analytics of the video-template flows: the map's "ACTION" names the event.
 */
object AnalyticsTracker3 {

    object AnalyticsEvents {
        @JvmStatic
        fun trackEvent(data: HashMap<String, Any>, context: Context) {
            val event = data["ACTION"]?.toString() ?: return
            Analytics.EventTracker.send(context, event, data.filterKeys { it != "ACTION" })
        }
    }
}
