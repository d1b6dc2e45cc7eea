// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk 3.4.0). The served AAR needs its native
// libraries (libagora-rtc-sdk-jni and others), which cannot load on the JVM, and a live Agora
// service. It keeps the call state the app sets (channel, uid, video set-up, volumes) and
// reports joining and leaving to the event handler; no audio or video is carried.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int quality;
    }

    public static class LocalVideoStats {
        public int sentFrameRate;
        public int sentBitrate;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
    }

    public static class LastmileProbeResult {
        public short state;
        public int rtt;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }
}
