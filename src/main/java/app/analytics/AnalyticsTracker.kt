/*
 * Builds a map of user and organisation properties from the "valmera_pref" shared preferences and
 * string resources, and sends named events. logEvent sends only the name to Survicate. The
 * fee-screen methods all go through pushFeeEvent, which rebuilds the property map on every call,
 * adds the event's own values and hands the result to the analytics client.
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences

import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.stdy.R

import com.survicate.surveys.Survicate

import java.util.HashMap

object AnalyticsTracker {

    /**
     * A missing int preference reads as -1 and a missing string reads as "". Every key except USER
     * ID is therefore always present.
     */
    fun getUserProperties(ctx: Context): HashMap<String, Any> {
        val prefs: SharedPreferences = ctx.getSharedPreferences(
            "valmera_pref", Context.MODE_PRIVATE
        )
        val props: HashMap<String, Any> = HashMap()
        props["ORG ID"] = ctx.resources.getString(R.string.valmera_org_id)
        props["ORG CODE"] = ctx.resources.getString(R.string.valmera_org_code)
        props["USER TYPE"] = prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
        props["PREMIUM STATUS"] = prefs.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1)
        props["ORG CREATED DATE"] = prefs.getString("PREF_KEY_ORG_CREATED_DATE", null) ?: ""
        props["USER CREATED DATE"] = prefs.getString("PREF_KEY_USER_CREATED_DATE", null) ?: ""
        props["APP USAGE START DATE"] = prefs.getString("PREF_KEY_APP_USAGE_START_DATE", null) ?: ""
        props["SIGNED UP COUNT"] = prefs.getInt("PREF_KEY_SIGNED_UP_COUNT", -1)
        props["USER NAME"] = prefs.getString("PREF_KEY_CURRENT_USER_NAME", null) ?: ""
        // USER ID is added only when ViewUtils.hidesUserId returns false for the stored user type.
        if (!ViewUtils.hidesUserId(prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))) {
            props["USER ID"] = prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1)
        }
        return props
    }

    fun logEvent(eventName: String) {
        // Sends the name alone, without any of the user properties.
        Survicate.invokeEvent(eventName)
    }

    // ---- fee record and fee structure screens ----

    fun trackFeeRecordScreenViewed(ctx: Context) {
        pushFeeEvent(ctx, "Fee Record Screen Viewed", HashMap())
    }

    fun trackFeeRecordNextClicked(ctx: Context) {
        pushFeeEvent(ctx, "Fee Record Next Clicked", HashMap())
    }

    /** The EzCredit EMI schemes were opened from the given screen ("record" or "structure"). */
    fun trackEmiSchemesClicked(ctx: Context, source: String) {
        val props: HashMap<String, Any> = HashMap()
        props["source"] = source
        pushFeeEvent(ctx, "EMI Schemes Clicked", props)
    }

    /** Whether a saved fee structure allows EzCredit EMI (an AppConstants.YesNo value). */
    fun logEzCreditSelection(ctx: Context, ezCreditAllowed: Int) {
        val props: HashMap<String, Any> = HashMap()
        props["ezEMIAllowed"] = ezCreditAllowed
        pushFeeEvent(ctx, "EzCredit Selection", props)
    }

    private fun pushFeeEvent(ctx: Context, event: String, params: HashMap<String, Any>) {
        // Any exception, such as a missing string resource, is logged and swallowed, so tracking
        // never throws to the calling screen.
        try {
            val props = getUserProperties(ctx)
            // The event's params are merged last, so they replace any base property with the same
            // key.
            props.putAll(params)
            // When getAnalyticsClient returns null, the event is dropped without logging.
            app.common.AnalyticsManager.getInstance().getAnalyticsClient(ctx)?.pushEvent(event, props)
        } catch (e: Exception) {
            app.common.CrashLogger.logException(e)
        }
    }
}
