/*
 * Sends the offline downloads click event with the caller's values; nothing is sent when the
 * manager has no analytics client for the context.
 */
package core.app.shared.data.analytics

import android.content.Context
import app.common.AnalyticsManager

/**
 * Analytics events of the offline downloads.
 */
object DownloadEvents {
    fun trackOfflineDownloadsClick(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Offline Downloads Click", eventValue)
    }
}
