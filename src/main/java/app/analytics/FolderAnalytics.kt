/*
 * Pushes the caller's map to the client unchanged under one fixed name; no user properties are
 * added, and a null client means nothing is sent.
 */
package app.analytics

import android.content.Context
import app.common.AnalyticsManager

/**
 * Events of the study material folders: the add button of a batch's material list (its batch id
 * and code go with the event).
 */
object FolderAnalytics {
    @JvmStatic
    fun trackAddClick(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Batch Material Add Click", eventValue)
    }
}
