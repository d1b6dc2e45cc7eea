/*
 * Suspending wrapper that disconnects the activity's student-call WebRTC client.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

class DisconnectWebRtcTask(private val activity: LiveSessionActivity) {

    suspend fun run() {
        activity.webRTCClientStudentCall.disconnect()
    }
}
