// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk 3.4.0). The served AAR needs its native
// libraries (libagora-rtc-sdk-jni and others), which cannot load on the JVM, and a live Agora
// service. It keeps the call state the app sets (channel, uid, video set-up, volumes) and
// reports joining and leaving to the event handler; no audio or video is carried.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;
    public int mirrorMode;

    public VideoCanvas(View view) {
        this(view, 1, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid) {
        this(view, renderMode, uid, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid, int mirrorMode) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
        this.mirrorMode = mirrorMode;
    }
}
