// Stand-in for Firebase Instance ID (firebase-iid): the served SDK cannot start without the
// google-services configuration of a real Firebase project. The result of getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
