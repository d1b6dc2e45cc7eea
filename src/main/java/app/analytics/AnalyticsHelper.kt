/*
 * logEvent builds its properties and pushes to the client itself, while sign-up completion goes
 * through the shared EventLogger instead.
 */
package app.analytics

import android.content.Context
import app.common.AnalyticsManager

/**
 * Screen events for the engagement-analytics client: the map's "ACTION" is the event name, the
 * other entries and the user's properties go with it.
 */
object AnalyticsHelper {

    @JvmStatic
    fun logEvent(data: Map<String, Any?>, context: Context) {
        // Without an "ACTION" entry nothing is sent at all, unlike the helpers that fall back to
        // "Action".
        val event = data["ACTION"]?.toString() ?: return
        val properties = HashMap<String, Any>(AnalyticsTracker.getUserProperties(context))
        data.forEach { (key, value) -> if (key != "ACTION" && value != null) properties[key] = value }
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent(event, properties)
    }

    // ---- login area ----

    const val EVENT_SIGN_UP_COMPLETED = "sign_up_completed"

    /**
     * A new user finished signing up.
     */
    @JvmStatic
    fun onSignUpCompleted(context: Context) {
        // No parameter map is passed with this event.
        app.shared.core.data.analytics.events.EventLogger.logEvent(context, EVENT_SIGN_UP_COMPLETED, null)
    }
}
