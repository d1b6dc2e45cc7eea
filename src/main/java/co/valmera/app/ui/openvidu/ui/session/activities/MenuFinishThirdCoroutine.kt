/*
 * Mutes the session activity's video through its WebRTC client, sending no status report.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import kotlinx.coroutines.CoroutineScope

class MenuFinishThirdCoroutine(private val activity: LiveSessionActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.webRTCClient.muteVideo()
    }
}
