package app.analytics

import android.content.Context
import app.common.AnalyticsManager

/**
 * Analytics events of the app's navigation (drawer and homes).
 */
object EventTracker {
    @JvmStatic
    fun logDrawerOpened(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Drawer Opened", eventValue)
    }

    /**
     * The result of an online payment (status, what was paid for and its id).
     */
    @JvmStatic
    fun logPaymentEvent(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Payment", eventValue)
    }
}
