/*
 * Both values are public fields that any code can set directly; the getters only read them back.
 */
package co.valmera.app.data.model.dynamiccards.safetynet;

/**
 * The device attestation response that the application keeps until it is checked: the key and
 * nonce the attestation was requested with, so it can be verified again.
 */
public class SafetyNetResponse {
    public String apiKey;
    public String nonce;

    public String getApiKey() {
        return apiKey;
    }

    public String getNonce() {
        return nonce;
    }
}
