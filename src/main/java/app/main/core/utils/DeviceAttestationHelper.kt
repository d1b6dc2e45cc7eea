/*
 * Keeps one process-wide attestation LiveData in the companion, so all screens observe the same
 * value; it is null until something posts. Several posts before the main thread runs deliver only
 * the last.
 */
package app.main.core.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.safetynet.DeviceAttestationData

/**
 * The device attestation's verdict for this process. Google's attestation service is not part of
 * this build, so no verdict arrives and the screens stay as they are.
 */
class DeviceAttestationHelper {
    companion object {
        private val attestationData = MutableLiveData<DeviceAttestationData>()

        fun getAttestationData(): LiveData<DeviceAttestationData> = attestationData

        /** Publishes a verdict (from any thread) to the screens observing it. */
        fun postAttestationData(data: DeviceAttestationData) = attestationData.postValue(data)
    }
}
