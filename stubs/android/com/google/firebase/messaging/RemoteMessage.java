// Stand-in for Firebase Cloud Messaging (firebase-messaging): the served SDK cannot start without
// the google-services configuration of a real Firebase project ("Default FirebaseApp is not
// initialized"). A push message: its data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    /** A message whose data payload is the bundle's entries (as the push carries them). */
    public RemoteMessage(Bundle bundle) {
        // Every non-null key is kept here, whereas Firebase leaves its own google. and gcm. keys
        // out of the data.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                data.put(key, String.valueOf(value));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
