/*
 * Wraps an RtcEngine for live-video screens. initEngine creates the engine with a shared
 * RtcEventRelay, loads saved preferences and applies an encoder configuration. After that,
 * joinChannel, createVideoView and removeVideoView act on that engine. Engine callbacks pass
 * through the relay, which hands them to the registered RtcEventListeners, this activity included;
 * the empty overrides below let subclasses pick only the callbacks they need. Mirror settings are
 * stored as indices into MirrorModes.modeValues(), and onDestroy tears the engine down unless
 * setReleasing(true) was called first.
 */
package co.valmera.app.ui.live

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import co.valmera.app.ui.base.BaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import app.common.AppConstants
import co.valmera.app.ui.base.ActivityComponent
import core.app.main.ui.live.AnalyticsHub
import core.app.main.ui.live.MirrorModes
import core.app.main.ui.live.rtc.RtcEventListener
import core.app.main.ui.live.rtc.RtcEventRelay
import core.app.main.ui.live.rtc.RtcSettings
import core.app.main.ui.live.stats.StatsCollector
import core.app.main.ui.live.util.PrefsUtil
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import kotlinx.coroutines.cancel

abstract class AgoraBaseActivity : BaseActivity(), RtcEventListener {

    companion object {
    }

    /**
     * Set through setResolution and read only inside updateVideoEncoderConfiguration, so a new
     * value needs that call before it takes effect.
     */
    private var resolution: String? = null
    private var releasing = false
    /**
     * Holds the encode mirror value last picked from MirrorModes; it is refreshed by
     * updateVideoEncoderConfiguration and createVideoView.
     */
    var mirrorMode = 0
        private set
    var joined = false

    /**
     * Stays null if creation in initEngine throws; every use goes through ?., so those calls then
     * do nothing.
     */
    var rtcEngine: RtcEngine? = null
        private set

    val rtcSettings = RtcSettings()
    private val eventRelay = RtcEventRelay()
    val localStats = StatsCollector()

    val remoteStats = StatsCollector()

    var profileType = AppConstants.YesNo.NO.value
    var localStatsMode = AppConstants.YesNo.YES.value
    var remoteStatsMode = AppConstants.YesNo.YES.value
    var remoteUid = -1
        private set

    var hdMode = false
    /**
     * Takes hdMode's value at construction; afterwards only updateRemoteUser writes it.
     */
    private var hdPending = hdMode

    var renderMode = 1

    // Parses a "WIDTHxHEIGHT" string, falling back to a size chosen by hdMode
    fun parseResolution(res: String?): Pair<Int, Int> {
        // These defaults are returned when res is null, contains no lowercase x, or does not split
        // into exactly two digit-only parts.
        var width = if (hdMode) 640 else 240
        var height = if (hdMode) 480 else 180

        res?.let {
            if (it.isNotEmpty() && it.contains("x")) {
                // For example, "1280x720" splits into ["1280", "720"] and returns (1280, 720),
                // while "720p" keeps the defaults.
                val split = it.split("x", ignoreCase = true)
                if (split.size == 2 && TextUtils.isDigitsOnly(split[0]) && TextUtils.isDigitsOnly(split[1])) {
                    width = split[0].toInt()
                    height = split[1].toInt()
                }
            }
        }

        return Pair(width, height)
    }

    fun applyPreferences() {
        PrefsUtil.getPreferences(applicationContext).apply {
            // Missing keys fall back to profile index 2, stats enabled and mirror index 0 for all
            // three; a single stats flag drives rtcSettings and both collectors.
            rtcSettings.profileIndex = getInt("pref_profile_index", 2)
            getBoolean("pref_enable_stats", true).let {
                rtcSettings.statsEnabled = it
                localStats.enabled = it
                remoteStats.enabled = it
            }

            rtcSettings.localMirrorIndex = getInt("pref_mirror_local", 0)
            rtcSettings.remoteMirrorIndex = getInt("pref_mirror_remote", 0)
            rtcSettings.encodeMirrorIndex = getInt("pref_mirror_encode", 0)
        }
    }

    fun initEngine(appId: String) {
        // The listener is registered before the engine is created, so this activity receives
        // callbacks from the moment the relay starts forwarding them.
        addRelayListener(this)

        try {
            rtcEngine = RtcEngine.create(applicationContext, appId, eventRelay)

            rtcEngine?.setChannelProfile(1)

            // Extra audio setup runs only when the manufacturer string contains this text,
            // compared ignoring case.
            if (Build.MANUFACTURER.contains("oneplus", true)) {
                rtcEngine?.setAudioProfile(4, 3)
                rtcEngine?.adjustPlaybackSignalVolume(200)
                rtcEngine?.enableAudio()
            }

            rtcEngine?.enableVideo()
            rtcEngine?.adjustRecordingSignalVolume(200)

        } catch (e: Exception) {
            // Failures are only printed; the preference and encoder steps below still run, against
            // a null engine.
            e.printStackTrace()
        }

        // Preferences must load first because the encoder configuration reads encodeMirrorIndex
        // from rtcSettings.
        applyPreferences()
        updateVideoEncoderConfiguration()
    }

    fun joinChannel(channelName: String, token: String, uid: Int) {
        // The channel name is kept in rtcSettings before joining, and the empty string fills the
        // optional-info argument.
        rtcSettings.channelName = channelName
        rtcEngine?.joinChannel(token, rtcSettings.channelName, "", uid)
    }

    fun updateVideoEncoderConfiguration() {
        val (width, height) = parseResolution(resolution)
        val quality = VideoEncoderConfiguration(
                // Resolution
                VideoEncoderConfiguration.VideoDimensions(width, height),
                // Frame rate
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                // Orientation
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE)
        // Mirror Mode for encoded video
        quality.mirrorMode = MirrorModes.modeValues()[rtcSettings.encodeMirrorIndex]
        // encodeMirrorIndex must lie within modeValues(); the chosen value is also kept in
        // mirrorMode so other code can read it.
        mirrorMode = MirrorModes.modeValues()[rtcSettings.encodeMirrorIndex]
        rtcEngine?.setVideoEncoderConfiguration(quality)
    }

    fun logAnalytics(channelName: String?, role: Int, name: String, data: Bundle) {
        // Writes into the caller's Bundle in place, and role is stored under the user_id key.
        data.putString("channel_name", channelName)
        data.putInt("user_id", role)
        FirebaseAnalytics.getInstance(this).logEvent("rtc_analytics", data)
    }

    fun createVideoView(uid: Int, isLocal: Boolean): SurfaceView {
        val view = RtcEngine.CreateRendererView(applicationContext)
        mirrorMode = MirrorModes.modeValues()[rtcSettings.encodeMirrorIndex]
        // A local canvas binds uid 0 and uses the local mirror index; a remote canvas binds the
        // given uid and uses the remote mirror index.
        if (isLocal) {
            rtcEngine?.setupLocalVideo(VideoCanvas(view, 1, 0, MirrorModes.modeValues()[rtcSettings.localMirrorIndex]))
        } else {
            rtcEngine?.setupRemoteVideo(VideoCanvas(view, 1, uid, MirrorModes.modeValues()[rtcSettings.remoteMirrorIndex]))
        }
        return view
    }

    fun addRelayListener(listener: RtcEventListener?) {
        eventRelay.addListener(listener)
    }

    fun removeRelayListener(listener: RtcEventListener?) {
        eventRelay.removeListener(listener)
    }

    fun removeVideoView(uid: Int, isLocal: Boolean) {
        if (isLocal) {
            rtcEngine?.setupLocalVideo(null)
        } else {
            // A canvas with no view detaches rendering for that remote uid, while the local side
            // is cleared by passing null.
            rtcEngine?.setupRemoteVideo(VideoCanvas(null, 1, uid))
        }
    }

    fun setReleasing(releasing: Boolean) {
        // When true, onDestroy skips leaving the channel and destroying the engine.
        this.releasing = releasing
    }

    fun setResolution(resolution: String?) {
        this.resolution = resolution
    }

    fun updateRemoteUser(uid: Int, pending: Boolean) {
        // remoteUid stays at -1 until this method is first called.
        remoteUid = uid
        hdPending = pending
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Engine is kept alive when another screen takes it over
        if (!releasing) {
            // Teardown runs in this order: stop relaying to this activity, leave the channel,
            // destroy the engine, then release and reset AnalyticsHub.
            removeRelayListener(this)
            rtcEngine?.leaveChannel()
            RtcEngine.destroy()
            AnalyticsHub.instance.release()
            AnalyticsHub.instance.reset()
        }
        // The hub scope is cancelled in both branches, so its coroutines stop whenever this
        // activity is destroyed.
        AnalyticsHub.instance.scope.cancel()
    }

    /**
     * Empty defaults, so a subclass overrides only the callbacks it uses.
     */
    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {}
    override fun onNetworkQuality(uid: Int, txQuality: Int) {}
    override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?) {}
    override fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?) {}
    override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {}
    override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {}
    override fun onRemoteAudioQuality(uid: Int, quality: Int) {}
    override fun onRtcStatsUpdated(stats: IRtcEngineEventHandler.RtcStats?) {}
    override fun onTokenPrivilegeWillExpire(token: String?) {}
    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int) {}
    override fun onConnectionStateChanged(state: Int, reason: Int, extra: Int) {}
    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {}

    override fun onUserJoined(uid: Int) {}

    override fun onUserOffline(uid: Int) {}

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        Log.d("AGORA_BASE_ACTIVITY", "onJoinChannelSuccess() channel: $channel uid: $uid")
        // Dual stream mode is enabled only after the join succeeds.
        rtcEngine?.enableDualStreamMode(true)
    }
}
