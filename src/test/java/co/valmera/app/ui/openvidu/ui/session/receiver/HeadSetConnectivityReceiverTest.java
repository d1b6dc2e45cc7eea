/*
 * Feeds the receiver plug and Bluetooth broadcasts in sequence and checks one AudioManager's
 * routing after each. What is connected carries over between broadcasts, and the companion's
 * updateAudioRouting recomputes the route from it, so the order of the steps matters.
 */
package co.valmera.app.ui.openvidu.ui.session.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where call audio goes as a wired headset and Bluetooth come and go.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadSetConnectivityReceiverTest {

    @Test
    public void wiredHeadsetWinsOverBluetoothAndSpeakerIsTheFallback() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        HeadSetConnectivityReceiver receiver = new HeadSetConnectivityReceiver();

        // state 1 is a plugged headset, so the speaker goes off.
        receiver.onReceive(context, new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        assertFalse(audio.isSpeakerphoneOn());

        // A Bluetooth link turns SCO on even while the wired headset is still plugged.
        receiver.onReceive(context, new Intent("android.bluetooth.device.action.ACL_CONNECTED"));
        assertTrue(audio.isBluetoothScoOn());

        // Restored routing puts the wired headset first.
        HeadSetConnectivityReceiver.Companion.updateAudioRouting();
        assertFalse(audio.isBluetoothScoOn());
        assertFalse(audio.isSpeakerphoneOn());

        // Bluetooth leaving changes nothing while the wired headset stays in.
        receiver.onReceive(context, new Intent("android.bluetooth.device.action.ACL_DISCONNECTED"));
        assertFalse(audio.isSpeakerphoneOn());

        // state 0 unplugs the headset; with nothing left connected, the speaker is the fallback.
        receiver.onReceive(context, new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
        assertTrue(audio.isSpeakerphoneOn());
    }
}
