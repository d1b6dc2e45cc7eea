/*
 * Moves the activity's ExoPlayer to the next item and restarts it from that item's default
 * position.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

class PlayerNextTask(private val activity: LiveSessionActivity) {

    suspend fun run() {
        activity.simpleExoplayer.next()
        activity.simpleExoplayer.seekToDefaultPosition()
    }
}
