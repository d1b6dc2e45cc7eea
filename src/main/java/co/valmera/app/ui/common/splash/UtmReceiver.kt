/*
 * Handles an install-referrer broadcast. It reads the "referrer" extra, passes it to
 * UtmUpdateService under "ACTION_SAVE_UTM", and then hands the same broadcast to
 * CampaignTrackingReceiver.
 */
package co.valmera.app.ui.common.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService

import com.google.android.gms.analytics.CampaignTrackingReceiver

import app.common.CrashLogger

class UtmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            var utmData: String? = ""
            val bundle = intent.extras

            if (bundle != null) {
                // A missing referrer extra becomes an empty string, so the service always gets a
                // non-null value.
                utmData = bundle.getString("referrer")
                    ?: ""

                // This local intent shadows the parameter only inside the if block, so the call
                // below still forwards the original broadcast.
                val intent = Intent(context, UtmUpdateService::class.java)
                intent.action = "ACTION_SAVE_UTM"
                intent.putExtra("PARAM_UTM_DATA", utmData)

                // From Android O on, a service started from the background must go through
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else context.startService(intent)
            }

            CampaignTrackingReceiver().onReceive(context, intent)
        } catch (e: Exception) {
            // Any failure is logged and swallowed so the broadcast never crashes the app.
            CrashLogger.logException(e)
        }
    }
}
