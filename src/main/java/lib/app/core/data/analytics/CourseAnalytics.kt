/*
 * Pushes one "Course Event" with the caller's properties to the analytics client, and does nothing
 * when no client is returned for the context.
 */
package lib.app.core.data.analytics

import android.content.Context
import app.common.AnalyticsManager
import app.common.CrashLogger

/**
 * Analytics of the course store: a purchase step (its ACTION, the user, org and course) sent to
 * the engagement-analytics client.
 */
object CourseAnalytics {
    @JvmStatic
    fun logCourseEvent(context: Context, properties: HashMap<String, Any>) {
        // An exception from the analytics call is logged and not rethrown to the caller.
        try {
            AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Course Event", properties)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }
}
