/*
 * Stand-in for Firebase Cloud Messaging, which is not served here, and whose push service cannot be
 * had. Only what the app's two services use; the tests and the launcher play the push service,
 * handing the services a token and messages.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the push service has given this phone a new token. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
