/*
 * Unmutes the activity's WebRTC audio, then reports status 106 with false to the call controller's
 * status reporter when one exists.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import shared.app.base.ui.live.call.rtc.controller.CallController
import kotlinx.coroutines.CoroutineScope

class MenuFinishSecondCoroutine(private val activity: LiveSessionActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.webRTCClient.unmuteAudio()
        CallController.instance.statusReporter?.reportStatus(false, 106, "")
    }
}
