/*
 * Passes each engine callback to every registered listener in the order they were added, reshaping
 * some calls to fit RtcEventListener's shorter signatures. Listeners can be added or removed at
 * any time because the list is copy-on-write: a dispatch goes through the listeners as they were
 * when it began.
 */
package core.app.main.ui.live.rtc

import io.agora.rtc.IRtcEngineEventHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The engine's event handler: passes every engine event on to the registered listeners, so that
 * the screen that takes over a running engine can listen too.
 */
class RtcEventRelay : IRtcEngineEventHandler() {

    private val listeners = CopyOnWriteArrayList<RtcEventListener>()

    fun addListener(listener: RtcEventListener?) {
        // Null and an already-added listener are ignored, so a listener registered twice still
        // gets each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: RtcEventListener?) {
        listeners.remove(listener)
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        listeners.forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        // The join's elapsed time is dropped; onUserOffline below likewise drops the reason.
        listeners.forEach { it.onUserJoined(uid) }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        listeners.forEach { it.onUserOffline(uid) }
    }

    override fun onRtcStats(stats: RtcStats?) {
        listeners.forEach {
            // Each report reaches a listener through both methods, one after the other.
            it.onRtcStats(stats)
            it.onRtcStatsUpdated(stats)
        }
    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        // Only the send quality is passed on; rxQuality is dropped.
        listeners.forEach { it.onNetworkQuality(uid, txQuality) }
    }

    override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
        listeners.forEach {
            it.onRemoteAudioStats(stats)
            // Without stats there is no uid or quality, so only the stats call is made.
            if (stats != null) {
                it.onRemoteAudioQuality(stats.uid, stats.quality)
            }
        }
    }

    override fun onLocalVideoStats(stats: LocalVideoStats?) {
        listeners.forEach { it.onLocalVideoStats(stats) }
    }

    override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
        listeners.forEach { it.onRemoteVideoStats(stats) }
    }

    override fun onLastmileProbeResult(result: LastmileProbeResult?) {
        listeners.forEach { it.onLastmileProbeResult(result) }
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        listeners.forEach { it.onTokenPrivilegeWillExpire(token) }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        listeners.forEach { it.onRemoteVideoStateChanged(uid, state, reason) }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // This engine callback has no extra value, so 0 is passed in its place.
        listeners.forEach { it.onConnectionStateChanged(state, reason, 0) }
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        listeners.forEach { it.onFirstRemoteVideoFrame(uid, width, height, elapsed) }
    }
}
