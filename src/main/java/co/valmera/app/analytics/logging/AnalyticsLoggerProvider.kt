/*
 * Creates Facebook AppEventsLogger instances and adds the stored user id, user type and org id to
 * event bundles; the class is injected as a singleton.
 */
package co.valmera.app.analytics.logging

import android.content.Context
import android.os.Bundle

import co.valmera.stdy.R

import com.facebook.appevents.AppEventsLogger

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsLoggerProvider @Inject constructor(){
    fun createLogger(context: Context): AppEventsLogger {
        return AppEventsLogger.newLogger(context)
    }

    /**
     * Writes into the caller's Bundle and returns that same Bundle. A missing id or type is stored
     * as -1.
     */
    fun addUserParams(context: Context, params: Bundle) : Bundle{
        val prefs = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        params.putInt("userId", prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        params.putInt("userType", prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        params.putString("orgId", context.resources.getString(R.string.valmera_org_id))
        return params
    }
}
