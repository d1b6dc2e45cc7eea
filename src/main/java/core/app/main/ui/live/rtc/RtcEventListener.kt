/*
 * A slimmer form of the engine's handler. RtcEventRelay drops elapsed times, reasons and the
 * receive quality from several events. It calls both onRtcStats and onRtcStatsUpdated with each
 * stats report, derives onRemoteAudioQuality from each non-null RemoteAudioStats, and always
 * passes 0 as onConnectionStateChanged's extra value.
 */
package core.app.main.ui.live.rtc

import io.agora.rtc.IRtcEngineEventHandler

/** Callbacks of the Agora engine as the live screens receive them through RtcEventRelay. */
interface RtcEventListener {
    fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int)
    fun onUserJoined(uid: Int)
    fun onUserOffline(uid: Int)
    fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?)
    fun onRtcStatsUpdated(stats: IRtcEngineEventHandler.RtcStats?)
    fun onNetworkQuality(uid: Int, txQuality: Int)
    fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?)
    fun onRemoteAudioQuality(uid: Int, quality: Int)
    fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?)
    fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?)
    fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?)
    fun onTokenPrivilegeWillExpire(token: String?)
    fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int)
    fun onConnectionStateChanged(state: Int, reason: Int, extra: Int)
    fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int)
}
