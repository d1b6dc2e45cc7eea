// Stand-in for the Intercom SDK (io.intercom.android:intercom-sdk-base 10.6.0). The served AAR
// does not start alone: its runtime closure (Jetpack Compose 1.0.2, coil, Intercom's twig, nexus
// and composer modules, kotlinx-serialization) is named in its POM without AAR types, and
// Intercom.initialize fails without it (NoClassDefFoundError com/intercom/twig/Twig); the
// messenger itself needs Intercom's service. It keeps what the app sets and opens nothing.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {

    private static final String TAG = "Intercom";
    private static final Intercom INSTANCE = new Intercom();

    private Registration registration;
    private UserAttributes userAttributes;

    public static void initialize(Application application, String apiKey, String appId) {
    }

    public static Intercom client() {
        return INSTANCE;
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    public void updateUser(UserAttributes userAttributes) {
        this.userAttributes = userAttributes;
    }

    public void logout() {
        registration = null;
        userAttributes = null;
    }

    /** There is no Intercom service to hold the messenger: nothing opens. */
    public void displayMessenger() {
        Log.i(TAG, "displayMessenger: no support chat service");
    }

    /** There is no Intercom service to hold the messenger: nothing opens. */
    public void displayMessageComposer(String initialMessage) {
        Log.i(TAG, "displayMessageComposer: no support chat service");
    }
}
