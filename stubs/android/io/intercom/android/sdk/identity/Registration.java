// Stand-in for the Intercom SDK (io.intercom.android:intercom-sdk-base 10.6.0). The served AAR
// does not start alone: its runtime closure (Jetpack Compose 1.0.2, coil, Intercom's twig, nexus
// and composer modules, kotlinx-serialization) is named in its POM without AAR types, and
// Intercom.initialize fails without it (NoClassDefFoundError com/intercom/twig/Twig); the
// messenger itself needs Intercom's service. It keeps what the app sets and opens nothing.
package io.intercom.android.sdk.identity;

public class Registration {

    private String userId;

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
