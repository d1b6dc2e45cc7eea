// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk 3.4.0). The served AAR needs its native
// libraries (libagora-rtc-sdk-jni and others), which cannot load on the JVM, and a live Agora
// service. It keeps the call state the app sets (channel, uid, video set-up, volumes) and
// reports joining and leaving to the event handler; no audio or video is carried.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public abstract class RtcEngine {

    private static RtcEngine instance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new LocalRtcEngine(appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
        }
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract int setChannelProfile(int profile);

    public abstract int setAudioProfile(int profile, int scenario);

    public abstract int adjustPlaybackSignalVolume(int volume);

    public abstract int adjustRecordingSignalVolume(int volume);

    public abstract int enableAudio();

    public abstract int enableVideo();

    public abstract int enableDualStreamMode(boolean enabled);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    /** The call state kept by the stand-in. */
    static final class LocalRtcEngine extends RtcEngine {
        private final String appId;
        private final IRtcEngineEventHandler handler;
        private int channelProfile;
        private boolean audioEnabled;
        private boolean videoEnabled;
        private boolean dualStream;
        private int playbackVolume = 100;
        private int recordingVolume = 100;
        private String channel;
        private int uid;
        private VideoEncoderConfiguration encoderConfiguration;
        private VideoCanvas localCanvas;
        private VideoCanvas remoteCanvas;

        LocalRtcEngine(String appId, IRtcEngineEventHandler handler) {
            this.appId = appId;
            this.handler = handler;
        }

        @Override
        public int setChannelProfile(int profile) {
            channelProfile = profile;
            return 0;
        }

        @Override
        public int setAudioProfile(int profile, int scenario) {
            return 0;
        }

        @Override
        public int adjustPlaybackSignalVolume(int volume) {
            playbackVolume = volume;
            return 0;
        }

        @Override
        public int adjustRecordingSignalVolume(int volume) {
            recordingVolume = volume;
            return 0;
        }

        @Override
        public int enableAudio() {
            audioEnabled = true;
            return 0;
        }

        @Override
        public int enableVideo() {
            videoEnabled = true;
            return 0;
        }

        @Override
        public int enableDualStreamMode(boolean enabled) {
            dualStream = enabled;
            return 0;
        }

        @Override
        public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
            if (channelName == null || channelName.isEmpty()) {
                return -2;
            }
            channel = channelName;
            // A uid of 0 is kept and reported as 0, where the SDK assigns a nonzero uid itself and
            // reports that one in onJoinChannelSuccess.
            uid = optionalUid;
            if (handler != null) {
                // The handler runs at once, on the caller's thread and before joinChannel returns,
                // with elapsed 0; the SDK calls it later from its own thread once the channel is
                // joined, so callers may see a different order.
                handler.onJoinChannelSuccess(channelName, optionalUid, 0);
            }
            return 0;
        }

        @Override
        public int leaveChannel() {
            if (channel == null) {
                return 0;
            }
            channel = null;
            if (handler != null) {
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
            return 0;
        }

        @Override
        public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
            encoderConfiguration = config;
            return 0;
        }

        @Override
        public int setupLocalVideo(VideoCanvas local) {
            localCanvas = local;
            return 0;
        }

        @Override
        public int setupRemoteVideo(VideoCanvas remote) {
            remoteCanvas = remote;
            return 0;
        }
    }
}
