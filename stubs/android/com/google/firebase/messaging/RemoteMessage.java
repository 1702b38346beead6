/*
 * Stand-in for Firebase Cloud Messaging, which is not served here, and whose push service cannot be
 * had. Only what the app's two services use; the tests and the launcher play the push service,
 * handing the services a token and messages.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
