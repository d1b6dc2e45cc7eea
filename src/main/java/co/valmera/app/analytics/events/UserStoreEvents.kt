/*
 * Sends every course-store action as one analytics event named "User Store", with the property map
 * saying which action happened and its details. A null context drops the event without sending
 * anything.
 */
package co.valmera.app.analytics.events

import android.content.Context
import app.common.AnalyticsManager

/**
 * The course-store events (coupon creation, edits, shares and the like) sent to the
 * engagement-analytics client under one event name, with the action and its details as
 * properties.
 */
object UserStoreEvents {

    const val STORE_BASE_EVENT = "User Store"
    const val COUPON_CODE_PRIVATE_STUDENT_SKIP = "Coupon code private student skip click"

    @JvmStatic
    fun logStoreBaseEvent(context: Context?, properties: HashMap<String, Any>) {
        if (context == null) return
        // If getAnalyticsClient returns null, the safe call skips the push.
        AnalyticsManager.getInstance().getAnalyticsClient(context.applicationContext)
            ?.pushEvent(STORE_BASE_EVENT, properties)
    }
}
