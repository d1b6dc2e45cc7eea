/*
 * Every event here ends in EventTracker.send. It copies the user's properties, lays the caller's
 * non-null entries over them, and pushes the result under the event name to the client that
 * AnalyticsManager returns. The wrappers in EventTracker and in the outer object differ only in
 * the fixed name they pass. The exceptions are trackEvent(data, context) and track, which take the
 * name from the map's "ACTION" entry and fall back to "Action". Exceptions raised while sending
 * are logged to CrashLogger instead of reaching the caller.
 */
package app.analytics

import android.content.Context
import app.common.AnalyticsManager
import app.common.CrashLogger

/**
 * The app's analytics events, sent to the engagement-analytics client with the user's
 * properties added.
 */
object Analytics {

    /**
     * Holds the fixed-name wrappers and send; the outer object's methods and other analytics
     * objects of this package call send directly.
     */
    object EventTracker {

        /**
         * A push notification was shown; its title and type go with the event.
         */
        @JvmStatic
        fun trackPushNotification(context: Context, pushData: HashMap<String, Any>?) {
            send(context, "Push Notification Received", pushData)
        }

        /**
         * A landing screen was picked for a notification; its name goes with the event.
         */
        @JvmStatic
        fun track(context: Context, data: HashMap<String, Any>?) {
            send(context, "Notification Landing Screen Selected", data)
        }

        @JvmStatic
        fun trackScheduleLaterToggle(context: Context, data: HashMap<String, Any>?) {
            send(context, "Notification Schedule Later Toggle", data)
        }

        @JvmStatic
        fun trackLandingScreenClick(context: Context, data: HashMap<String, Any>?) {
            send(context, "Notification Landing Screen Click", data)
        }

        @JvmStatic
        fun trackAddRecipientClick(context: Context, data: HashMap<String, Any>?) {
            send(context, "Notification Add Recipient Click", data)
        }

        @JvmStatic
        fun trackSendSmsClick(context: Context, data: HashMap<String, Any?>?) {
            send(context, "Notification Send SMS Click", data)
        }

        @JvmStatic
        fun trackNotificationSubmit(context: Context, data: HashMap<String, Any?>?) {
            send(context, "Notification Submit", data)
        }

        @JvmStatic
        fun trackAddImageClick(context: Context, data: HashMap<String, Any?>?) {
            send(context, "Notification Add Image Click", data)
        }

        /**
         * Merge order decides clashes: user properties {"role": "tutor"} with data {"role":
         * "admin", "batchId": null} are sent as {"role": "admin"}, and the null entry is dropped.
         * A null map sends the user's properties alone, and a null client skips the push without
         * error. Internal visibility lets the other analytics objects of this module reuse it.
         */
        internal fun send(context: Context, event: String, data: Map<String, Any?>?) {
            try {
                // A fresh HashMap, so adding the caller's entries leaves the map that
                // getUserProperties returned untouched.
                val properties = HashMap<String, Any>(AnalyticsTracker.getUserProperties(context))
                // Null values are skipped because the properties map takes only non-null values.
                data?.forEach { (key, value) -> if (value != null) properties[key] = value }
                AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent(event, properties)
            } catch (e: Exception) {
                // Any exception, including one from the property lookup, ends here, so the event
                // is lost but the caller goes on.
                CrashLogger.logException(e)
            }
        }

        // ---- the fee tabs (unpaid, upcoming, paid); the map names the tab and item ----

        @JvmStatic
        fun trackFilterClicked(context: Context, data: HashMap<String, Any>?) {
            send(context, "Fee Filter Clicked", data)
        }

        @JvmStatic
        fun trackTransactionClicked(context: Context, data: HashMap<String, Any>?) {
            send(context, "Fee Transaction Clicked", data)
        }

        @JvmStatic
        fun trackEditInstalmentsClicked(context: Context, data: HashMap<String, Any>?) {
            send(context, "Fee Edit Instalments Clicked", data)
        }

        @JvmStatic
        fun trackRecordPaymentClicked(context: Context, data: HashMap<String, Any>?) {
            send(context, "Fee Record Payment Clicked", data)
        }

        @JvmStatic
        fun trackSendReminderClicked(context: Context, data: HashMap<String, Any>?) {
            send(context, "Fee Send Reminder Clicked", data)
        }

        // ---- the enquiries list's events ----

        @JvmStatic
        fun logEnquirySelection(context: Context, data: HashMap<String, Any>?) {
            send(context, "Enquiry Selection Changed", data)
        }

        @JvmStatic
        fun logEnquiryClicked(context: Context, data: HashMap<String, Any>?) {
            send(context, "Enquiry Clicked", data)
        }

        @JvmStatic
        fun logEnquiryUtility(context: Context, data: HashMap<String, Any>?) {
            send(context, "Enquiry Utility Clicked", data)
        }

        @JvmStatic
        fun logSortChanged(context: Context, data: HashMap<String, Any>?) {
            send(context, "Enquiry Sort Changed", data)
        }

        // ---- the item picker's add-faculty flow ----

        /**
         * A tap the screen names (the event's name).
         */
        @JvmStatic
        fun logClick(context: Context, action: String) {
            // Trims surrounding spaces, so " Add Faculty " is sent as "Add Faculty"; trackClick
            // below passes its action untrimmed.
            send(context, action.trim(), null)
        }

        /**
         * Adding a faculty was chosen in the item picker; the batch code goes with the event.
         */
        @JvmStatic
        fun logAddFacultyEvent(context: Context, data: HashMap<String, Any>?) {
            send(context, "Add Faculty Click", data)
        }
    }

    /**
     * The tutor chose to edit a notification; its title and id go with the event.
     */
    @JvmStatic
    fun trackNotificationEditClick(context: Context, data: HashMap<String, Any>?) {
        // The outer object's wrappers call send directly, so they get the same merge and error
        // handling as EventTracker's.
        EventTracker.send(context, "Notification Edit Click", data)
    }

    /**
     * The tutor chose to delete a notification; its title and id go with the event.
     */
    @JvmStatic
    fun trackNotificationDeleteClick(context: Context, data: HashMap<String, Any>?) {
        EventTracker.send(context, "Notification Delete Click", data)
    }

    /**
     * A screen action: the "ACTION" entry names the event; entries without a value are left out.
     */
    @JvmStatic
    fun trackEvent(data: HashMap<String, Any?>, context: Context) {
        // "ACTION" names the event and also stays among the properties sent; a missing or null
        // "ACTION" gives the name "Action".
        EventTracker.send(context, data["ACTION"]?.toString() ?: "Action", data)
    }

    // ---- the homes' tab and action events ----

    /**
     * A tap the screen names (the event's name).
     */
    @JvmStatic
    fun trackClick(context: Context, action: String) {
        // Unlike EventTracker.logClick, the name is not trimmed, so " Share" and "Share" arrive as
        // two different event names.
        EventTracker.send(context, action, null)
    }

    /**
     * An event of the given properties (an app-version event of the marketing collateral).
     */
    @JvmStatic
    fun trackEvent(context: Context, data: HashMap<String, Any>?) {
        // An overload of trackEvent told apart by argument order and value types; this one always
        // uses the fixed name "Event", and an "ACTION" entry is only a property.
        EventTracker.send(context, "Event", data)
    }

    /**
     * A home's floating or drawer action on a tab; "fromScreen" tells which tab.
     */
    @JvmStatic
    fun trackTabEvent(context: Context, data: HashMap<String, Any>?) {
        EventTracker.send(context, "Tab Action Click", data)
    }

    /**
     * A home's bottom tab was opened; "tabName" tells which.
     */
    @JvmStatic
    fun screenView(context: Context, data: HashMap<String, Any>?) {
        EventTracker.send(context, "Tab Viewed", data)
    }

    // ---- the video player's share event ----

    /**
     * A screen action given as a map: the "ACTION" entry names the event; null keys are left out.
     */
    @JvmStatic
    fun track(data: Map<String?, Any?>, context: Context) {
        val props = HashMap<String, Any?>()
        // Null keys are dropped here because send needs String keys; null values are kept until
        // send drops them.
        for ((key, value) in data) if (key != null) props[key] = value
        // As in trackEvent above, "ACTION" names the event and stays in the properties, and
        // "Action" is used when it is missing.
        EventTracker.send(context, props["ACTION"]?.toString() ?: "Action", props)
    }
}
