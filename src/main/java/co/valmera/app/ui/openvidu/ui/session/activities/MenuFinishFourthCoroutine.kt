/*
 * Turns the session activity's video back on through its WebRTC client, with no status report.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import kotlinx.coroutines.CoroutineScope

class MenuFinishFourthCoroutine(private val activity: LiveSessionActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.webRTCClient.unmuteVideo()
    }
}
