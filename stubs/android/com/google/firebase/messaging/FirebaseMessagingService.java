// Stand-in for Firebase Cloud Messaging (firebase-messaging): the served SDK cannot start without
// the google-services configuration of a real Firebase project. The service that receives pushes
// and new tokens; nothing delivers them here but a caller of onMessageReceived/onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
