/*
 * Switches call audio between a wired headset, a Bluetooth headset and the loudspeaker in response
 * to system broadcasts. onReceive records wired and Bluetooth connection state in companion fields
 * shared by all instances and applies the matching AudioManager settings at once. Phone-state
 * broadcasts register a CallStateListener, which re-applies routing through updateAudioRouting
 * when a call goes off-hook or idle. The companion's mAudioManager is only assigned in onReceive,
 * so updateAudioRouting and the listener depend on a broadcast having arrived first.
 */
package co.valmera.app.ui.openvidu.ui.session.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast
import co.valmera.app.ValmeraApplication
import co.valmera.stdy.R

class HeadSetConnectivityReceiver:BroadcastReceiver() {

    companion object {
        /**
         * Reassigned from the broadcast context on every onReceive; reading it before any
         * broadcast has arrived throws UninitializedPropertyAccessException.
         */
        lateinit var mAudioManager: AudioManager
        /**
         * Set by HEADSET_PLUG state 1 and cleared by state 0; it wins over Bluetooth in
         * updateAudioRouting and after a Bluetooth disconnect.
         */
        private var wiredHeadsetConnected = false
        /**
         * Set on ACL_CONNECTED and cleared on ACL_DISCONNECTED; consulted only when no wired
         * headset is flagged.
         */
        private var bluetoothConnected = false
        /**
         * Holds the one listener currently registered with the telephony service; null until the
         * first phone-state broadcast.
         */
        private var callStateListener: PhoneStateListener? = null

        /**
         * Derives routing from the two flags in priority order. For example, with wired and
         * Bluetooth both true, the first branch runs and SCO is stopped; with neither set, the
         * speakerphone is turned on.
         */
        fun updateAudioRouting() {
            when {
                HeadSetConnectivityReceiver.wiredHeadsetConnected -> {
                    mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                    mAudioManager.stopBluetoothSco()
                    mAudioManager.isBluetoothScoOn = false
                    mAudioManager.isSpeakerphoneOn = false

                }
                HeadSetConnectivityReceiver.bluetoothConnected -> {
                    mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                    mAudioManager.startBluetoothSco()
                    mAudioManager.isSpeakerphoneOn = false
                    mAudioManager.isBluetoothScoOn = true
                }
                else -> {
                    mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                    mAudioManager.stopBluetoothSco()
                    mAudioManager.isBluetoothScoOn = false
                    mAudioManager.isSpeakerphoneOn = true
                }
            }
        }

    }


    /**
     * A null context makes the AudioManager cast throw, and a null intent throws at the !! below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        mAudioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val action = intent!!.action

        when {
            action.equals("android.intent.action.HEADSET_PLUG") -> {
                // A missing state extra yields -1, which matches neither branch, so the flag and
                // the routing stay unchanged.
                when (intent.getIntExtra("state", -1)) {
                    // On unplug this goes straight to the speakerphone without checking
                    // bluetoothConnected, unlike updateAudioRouting.
                    0 -> {
                        wiredHeadsetConnected = false
                        mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                        mAudioManager.stopBluetoothSco()
                        mAudioManager.isBluetoothScoOn = false
                        mAudioManager.isSpeakerphoneOn = true
                    }

                    1 -> {
                        wiredHeadsetConnected = true
                        mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                        mAudioManager.stopBluetoothSco()
                        mAudioManager.isBluetoothScoOn = false
                        mAudioManager.isSpeakerphoneOn = false

                    }
                }
            }
            action.equals("android.bluetooth.device.action.ACL_CONNECTED") -> {
                bluetoothConnected = true
                Toast.makeText(context, context!!.getString(R.string.bluetooth_connected), Toast.LENGTH_LONG).show()
                // Bluetooth routing is applied even when a wired headset is flagged, so a new
                // Bluetooth connection overrides wired routing until the next event.
                mAudioManager.isBluetoothScoOn = true
                mAudioManager.startBluetoothSco()
                mAudioManager.isSpeakerphoneOn = false
                mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            }
            action.equals("android.bluetooth.device.action.ACL_DISCONNECTED") -> {
                bluetoothConnected = false
                Toast.makeText(context, context!!.getString(R.string.bluetooth_disconnected), Toast.LENGTH_LONG).show()

                // Falls back to wired routing if a headset is still plugged in, otherwise to the
                // speakerphone.
                when {
                    wiredHeadsetConnected -> {
                        mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                        mAudioManager.stopBluetoothSco()
                        mAudioManager.isBluetoothScoOn = false
                        mAudioManager.isSpeakerphoneOn = false
                    }
                        else -> {
                        mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                        mAudioManager.stopBluetoothSco()
                        mAudioManager.isBluetoothScoOn = false
                        mAudioManager.isSpeakerphoneOn = true
                        }
                    }
                }
            // Only (re)registers the call-state listener; any routing change happens later in its
            // callbacks.
            action.equals("android.intent.action.PHONE_STATE") -> {
                val telephony = ValmeraApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Each phone-state broadcast replaces the previously registered listener with a
                // new one.
                callStateListener?.let { telephony.listen(it, PhoneStateListener.LISTEN_NONE) }
                val listener = CallStateListener()
                callStateListener = listener
                telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
            }
        }
    }

    /**
     * Reacts to call-state changes by driving the shared companion AudioManager.
     */
    class CallStateListener: PhoneStateListener() {

        /**
         * Holds the last RINGING or OFFHOOK state; IDLE leaves it unchanged.
         */
        var lastCallState = 0

        override fun onCallStateChanged(state: Int, phoneNumber: String) {
            when (state) {
                // When no call is active, routing is restored from the wired and Bluetooth flags.
                TelephonyManager.CALL_STATE_IDLE -> {
                    HeadSetConnectivityReceiver.updateAudioRouting()
                    Log.d("Broadcast", "CALL_STATE_IDLE")
                }
                // While ringing, the speakerphone is forced on and SCO stopped, whatever headset
                // is connected.
                TelephonyManager.CALL_STATE_RINGING -> {
                    Log.d("Broadcast", "CALL_STATE_RINGING")
                    lastCallState = state

                    mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                    mAudioManager.stopBluetoothSco()
                    mAudioManager.isBluetoothScoOn = false
                    mAudioManager.isSpeakerphoneOn = true
                }
                // Once the call is in progress, flag-based routing is re-applied, which can
                // restart the Bluetooth SCO that ringing stopped.
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    Log.d("Broadcast", "CALL_STATE_OFFHOOK")
                    lastCallState = state
                    HeadSetConnectivityReceiver.updateAudioRouting()
                }
            }
        }
    }
}
