// Stand-in for Firebase Instance ID (firebase-iid): the served SDK cannot start without the
// google-services configuration of a real Firebase project ("Default FirebaseApp is not
// initialized") and gets its token from Google's servers. Here the push token is made locally,
// once per process, until deleteInstanceId() drops it.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String current;
        synchronized (this) {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            current = token;
        }
        InstanceIdResult result = () -> current;
        // The task is already complete, so listeners run at once, whereas Firebase completes it
        // only after its servers answer.
        return Tasks.forResult(result);
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
