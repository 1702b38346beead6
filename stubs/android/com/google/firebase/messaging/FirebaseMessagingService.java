/*
 * Stand-in for Firebase Cloud Messaging, which is not served here, and whose push service cannot be
 * had. Only what the app's two services use; the tests and the launcher play the push service,
 * handing the services a token and messages.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each push that reaches this phone. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
