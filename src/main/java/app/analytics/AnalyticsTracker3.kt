/*
 * The four public methods are identical: send drops null values and passes the map to the nested
 * AnalyticsEvents. That object takes the name from "ACTION" and hands the rest to
 * Analytics.EventTracker.send.
 */
package app.analytics

import android.content.Context

/**
 * Analytics of the video-template flows: the map's "ACTION" names the event.
 */
object AnalyticsTracker3 {

    object AnalyticsEvents {
        @JvmStatic
        fun trackEvent(data: HashMap<String, Any>, context: Context) {
            // No "ACTION" means nothing is sent; the entry is removed from the properties because
            // it is the name.
            val event = data["ACTION"]?.toString() ?: return
            Analytics.EventTracker.send(context, event, data.filterKeys { it != "ACTION" })
        }
    }

    @JvmStatic
    fun logVideoTemplatesClick(params: HashMap<String, Any?>, context: Context) = send(params, context)

    @JvmStatic
    fun logMyVideosClick(params: HashMap<String, Any?>, context: Context) = send(params, context)

    @JvmStatic
    fun logMyVideoEvent(params: HashMap<String, Any?>, context: Context) = send(params, context)

    @JvmStatic
    fun logTemplateEvent(params: HashMap<String, Any?>, context: Context) = send(params, context)

    private fun send(params: HashMap<String, Any?>, context: Context) {
        val data = HashMap<String, Any>()
        params.forEach { (k, v) -> if (v != null) data[k] = v }
        // Resolves to the nested object, which shadows the package's AnalyticsEvents inside this
        // file.
        AnalyticsEvents.trackEvent(data, context)
    }
}
