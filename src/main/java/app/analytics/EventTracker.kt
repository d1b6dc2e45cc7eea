/*
 * Most methods here push the caller's map unchanged under a fixed name straight to the client,
 * with no user properties, no null filtering and no catch; a null client skips the push.
 * trackEvent and track instead go through AnalyticsTracker2.trackEvent, which names the event from
 * "ACTION" and adds the user's properties. Because every other name is fixed, any sub-case, such
 * as a status, a toggle state or an action type, lives only in the map.
 */
package app.analytics

import android.content.Context
import app.common.AnalyticsManager

/**
 * Analytics events of the app's navigation (drawer and homes).
 */
object EventTracker {
    @JvmStatic
    fun logDrawerOpened(context: Context, eventValue: HashMap<String, Any>) {
        // Pushed as given; the drawer's details are whatever the caller put in the map.
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Drawer Opened", eventValue)
    }

    /**
     * A chapter was picked in the create-test wizard; its id and name go with the event.
     */
    @JvmStatic
    fun trackChapterSelected(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Test Chapter Selected", eventValue)
    }

    /**
     * A topic's test was previewed in the create-test wizard; its id and name go with the event.
     */
    @JvmStatic
    fun trackTopicPreviewed(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Test Topic Previewed", eventValue)
    }

    /**
     * The result of an online payment (status, what was paid for and its id).
     */
    @JvmStatic
    fun logPaymentEvent(context: Context, eventValue: HashMap<String, Any>) {
        // Success and failure share the name "Payment"; only the map's status entry tells them
        // apart.
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Payment", eventValue)
    }

    /**
     * A screen action: the "ACTION" entry names the event.
     */
    @JvmStatic
    fun trackEvent(eventValue: HashMap<String, String>, context: Context) {
        // Copying widens the String values to Any for AnalyticsTracker2; "ACTION" stays in the map
        // and is sent as a property too.
        AnalyticsTracker2.trackEvent(HashMap<String, Any>(eventValue), context)
    }

    /**
     * A screen action whose "ACTION" entry names the event; entries without a value are left out.
     */
    @JvmStatic
    fun track(eventValue: HashMap<String, Any?>, context: Context) {
        val props = HashMap<String, Any>()
        // Null values are removed here because AnalyticsTracker2.trackEvent takes only non-null
        // values.
        eventValue.forEach { (key, value) -> if (value != null) props[key] = value }
        AnalyticsTracker2.trackEvent(props, context)
    }

    /**
     * A test type was picked (or the step was left) in the create-test wizard.
     */
    @JvmStatic
    fun logTestTypeEvent(context: Context, eventValue: HashMap<String, Any>) {
        // Picking a type and leaving the step share one name, so only the map distinguishes them.
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Test Type", eventValue)
    }

    /**
     * The SMS toggle of a test's timings changed; its new state goes with the event.
     */
    @JvmStatic
    fun logSmsToggle(context: Context, eventValue: HashMap<String, Any>) {
        // The new on or off state travels only in the map.
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Test SMS Toggle", eventValue)
    }

    /**
     * A test was scheduled (its timings saved) in the create-test wizard.
     */
    @JvmStatic
    fun logTestScheduled(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Test Scheduled", eventValue)
    }

    /**
     * The number of attempts allowed for an online test was set.
     */
    @JvmStatic
    fun logAttemptsCount(context: Context, eventValue: HashMap<String, Any>) {
        // The count itself is a map entry; the event name is the same for any number.
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Test Attempts Count", eventValue)
    }

    /**
     * Attendance was opened from a batch overview; batch id, code and name go with it.
     */
    @JvmStatic
    fun trackAttendance(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Batch Attendance Clicked", eventValue)
    }

    /**
     * Adding students was opened from a batch overview.
     */
    @JvmStatic
    fun trackAddStudents(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Batch Add Students Clicked", eventValue)
    }

    /**
     * A batch's details were opened for editing.
     */
    @JvmStatic
    fun trackEditBatch(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Batch Edit Clicked", eventValue)
    }

    /**
     * Adding a faculty (co-owner) was opened from a batch overview.
     */
    @JvmStatic
    fun trackAddFaculty(context: Context, eventValue: HashMap<String, Any>) {
        // The same event name as AnalyticsTracker2.trackAddFaculty, which also adds the user's
        // properties; this one sends the map alone.
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Batch Add Faculty Clicked", eventValue)
    }

    /**
     * An action on a batch's test (the "actionType" entry: VIEW or ATTEMPT) with the batch and test.
     */
    @JvmStatic
    fun logEvent(context: Context, eventValue: HashMap<String, Any>) {
        // Unlike the logEvent helpers elsewhere, an "ACTION" entry here does not name the event,
        // so VIEW and ATTEMPT both arrive as "Batch Test Action".
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Batch Test Action", eventValue)
    }

    /**
     * The assign-test action of a batch's tests tab ("from" tells where it was started).
     */
    @JvmStatic
    fun logAction(context: Context, eventValue: HashMap<String, Any>) {
        // The "from" entry is the only record of where the action started.
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Assign Test Action", eventValue)
    }

    /**
     * The add-students step of the create-test wizard was opened for the chosen batch.
     */
    @JvmStatic
    fun logAddStudentsEvent(context: Context, eventValue: HashMap<String, Any>) {
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Test Add Students", eventValue)
    }

    /**
     * The test type step of the create-test wizard was done.
     */
    @JvmStatic
    fun logDoneEvent(context: Context, eventValue: HashMap<String, Any>) {
        // The fixed name "Test Type Done" is distinct from "Test Type" above, which covers picking
        // a type or leaving the step.
        AnalyticsManager.getInstance().getAnalyticsClient(context)?.pushEvent("Test Type Done", eventValue)
    }
}
