/*
 * trackEvent names the event from "ACTION", while the batch-settings methods share push with a
 * fixed name. Both start from a copy of the user's properties and let the caller's entries
 * overwrite matching keys; nothing here catches exceptions or filters values.
 */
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
        // A missing or null "ACTION" gives "Action"; the entry also stays in the properties
        // through putAll.
        val eventName = props["ACTION"]?.toString() ?: "Action"
        val eventValue = HashMap(AnalyticsTracker.getUserProperties(context))
        eventValue.putAll(props)
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent(eventName, eventValue)
    }

    /** Batch-settings actions: each pushes its named event with the batch's properties. */
    @JvmStatic
    fun trackAddFaculty(context: Context, props: HashMap<String, Any>) = push(context, "Batch Add Faculty Clicked", props)

    /**
     * "Batch Add Faculty Clicked" is also pushed by EventTracker.trackAddFaculty, which adds no
     * user properties, so the same event can arrive with or without them.
     */
    @JvmStatic
    fun trackReorderTabs(context: Context, props: HashMap<String, Any>) = push(context, "Batch Reorder Tabs Clicked", props)

    @JvmStatic
    fun trackDeleteBatch(context: Context, props: HashMap<String, Any>) = push(context, "Batch Delete Clicked", props)

    @JvmStatic
    fun trackEditBatchTimings(context: Context, props: HashMap<String, Any>) = push(context, "Batch Edit Timings Clicked", props)

    @JvmStatic
    fun trackDuplicateBatch(context: Context, props: HashMap<String, Any>) = push(context, "Batch Duplicate Clicked", props)

    @JvmStatic
    fun trackEditBatchInfo(context: Context, props: HashMap<String, Any>) = push(context, "Batch Edit Info Clicked", props)

    /**
     * The same merge as trackEvent but with the name given, so an "ACTION" entry in props is sent
     * only as a property.
     */
    private fun push(context: Context, eventName: String, props: HashMap<String, Any>) {
        val eventValue = HashMap(AnalyticsTracker.getUserProperties(context))
        eventValue.putAll(props)
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent(eventName, eventValue)
    }
}
