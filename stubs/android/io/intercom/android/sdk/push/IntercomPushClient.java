// Stand-in for the Intercom SDK (io.intercom.android:intercom-sdk-base 10.6.0). The served AAR
// does not start alone: its runtime closure (Jetpack Compose 1.0.2, coil, Intercom's twig, nexus
// and composer modules, kotlinx-serialization) is named in its POM without AAR types, and
// Intercom.initialize fails without it (NoClassDefFoundError com/intercom/twig/Twig); the
// messenger itself needs Intercom's service. It keeps what the app sets and opens nothing.
package io.intercom.android.sdk.push;

import android.app.Application;

import java.util.Map;

public class IntercomPushClient {

    public void sendTokenToIntercom(Application application, String token) {
    }

    /** No Intercom service sends pushes here, so no message is one of its pushes. */
    public boolean isIntercomPush(Map<String, String> message) {
        return false;
    }

    public void handlePush(Application application, Map<String, String> message) {
    }
}
