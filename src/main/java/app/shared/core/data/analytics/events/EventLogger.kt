/*
 * Logs an event to two places. A freshly created logger gets the name with the given parameters
 * plus the user's. AnalyticsTracker gets the name alone.
 */
package app.shared.core.data.analytics.events

import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsTracker
import co.valmera.app.analytics.logging.AnalyticsLoggerProvider

/**
 * Logs a named app event with its parameters (and the user's) to the app's event loggers.
 */
object EventLogger {

    fun logEvent(context: Context, eventName: String, params: Bundle?) {
        val provider = AnalyticsLoggerProvider()
        // A null params becomes an empty bundle, so the user's parameters are still added.
        val bundle = provider.addUserParams(context, params ?: Bundle())
        try {
            provider.createLogger(context).logEvent(eventName, bundle)
        } catch (e: RuntimeException) {
            // The Facebook SDK refuses events before it is initialised; the survey event still goes.
        }
        AnalyticsTracker.logEvent(eventName)
    }
}
