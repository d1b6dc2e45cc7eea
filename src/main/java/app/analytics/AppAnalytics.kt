/*
 * Copies the map so the caller's stays unchanged, adds "profileUserId", and leaves naming and user
 * properties to AnalyticsManager.trackEvent, which uses "Action" when "ACTION" is missing.
 */
package app.analytics

import android.content.Context
import app.common.AnalyticsManager

/**
 * Events of the user profile screens: the event's "ACTION" names it, and the profile's user id goes
 * with it as "profileUserId".
 */
object AppAnalytics {
    @JvmStatic
    fun trackEvent(context: Context, data: HashMap<String, Any>, profileUserId: Int) {
        val event = HashMap<String, Any>(data)
        event["profileUserId"] = profileUserId
        AnalyticsManager.trackEvent(context, event)
    }
}
