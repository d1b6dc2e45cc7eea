/*
 * After a three-second delay, reads hdMode and either calls onStartDelayElapsed or registers the
 * presenter's user id with AnalyticsHub.
 */
package co.valmera.app.ui.live

import core.app.main.ui.live.AnalyticsHub
import kotlinx.coroutines.delay

class DelayedAnalyticsTask(private val activity: GoLiveActivity) {
    suspend fun run() {
        delay(3000)
        if (!activity.hdMode) {
            activity.onStartDelayElapsed()
        } else {
            AnalyticsHub.instance.registerUser(activity.presenter.userId.toString())
        }
    }
}
