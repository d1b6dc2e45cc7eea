/*
 * Wraps one verification status int, fixed when the object is built; there is no setter, so a
 * verdict once made cannot change.
 */
package co.valmera.app.data.model.safetynet;

/**
 * A device attestation verdict, as AppConstants.VerificationStatus values.
 */
public class DeviceAttestationData {
    private final int verificationStatus;

    public DeviceAttestationData(int verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public int getVerificationStatus() {
        return verificationStatus;
    }
}
