package co.valmera.app.data.model.dynamiccards.safetynet;

/**
 * The device attestation response that the application keeps until it is checked.
 */
public class SafetyNetResponse {
}
