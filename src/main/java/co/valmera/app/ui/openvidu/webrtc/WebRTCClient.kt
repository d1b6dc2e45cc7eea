/*
 * Holds connection state only: connect, disconnect and the mute and unmute calls each flip one of
 * three flags, which callers can read but only these methods can change.
 */
package co.valmera.app.ui.openvidu.webrtc

/**
 * One WebRTC connection of an OpenVidu live session (the tutor's own stream, or a student's call).
 * OpenVidu's media server cannot be had here: the client keeps the connection's state (connected,
 * local audio and video muted) as the session screen sets it; no media is carried.
 */
class WebRTCClient(val sessionId: String, val participantName: String) {

    /**
     * Starts false and stays false until connect is called; no mute call checks it first.
     */
    var isConnected = false
        private set
    var isAudioMuted = false
        private set
    var isVideoMuted = false
        private set

    fun connect() {
        isConnected = true
    }

    fun disconnect() {
        isConnected = false
    }

    fun muteAudio() {
        isAudioMuted = true
    }

    fun unmuteAudio() {
        isAudioMuted = false
    }

    fun muteVideo() {
        isVideoMuted = true
    }

    fun unmuteVideo() {
        isVideoMuted = false
    }
}
