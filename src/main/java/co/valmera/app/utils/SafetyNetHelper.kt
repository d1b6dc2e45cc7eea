/*
 * Builds a JSON body from the api key and nonce and sends it with the current access token; when
 * the response carries data, its verification status is posted as new attestation data.
 */
package co.valmera.app.utils

import app.common.CrashLogger
import app.main.core.utils.DeviceAttestationHelper
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.safetynet.DeviceAttestationData
import com.google.gson.JsonObject
import io.reactivex.schedulers.Schedulers

/**
 * Sends a stored device attestation (its api key and nonce) to the server to be verified again and
 * publishes the verdict through DeviceAttestationHelper, which BaseActivity observes.
 */
object SafetyNetHelper {

    @JvmStatic
    fun verify(dataManager: DataManager, apiKey: String, nonce: String) {
        val body = JsonObject()
        body.addProperty("apiKey", apiKey)
        body.addProperty("nonce", nonce)
        // There is no observeOn, so the callbacks are not moved to the main thread; a response
        // without data posts nothing, and a failure is only logged.
        dataManager.verifySafetyNet(dataManager.accessToken, body)
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                response.data?.let {
                    DeviceAttestationHelper.postAttestationData(DeviceAttestationData(it.verificationStatus))
                }
            }, { CrashLogger.logException(Exception(it)) })
    }
}
