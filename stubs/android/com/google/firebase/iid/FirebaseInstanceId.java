/*
 * Stand-in for Firebase Cloud Messaging, which is not served here, and whose push service cannot be
 * had. Only what the app's two services use; the tests and the launcher play the push service,
 * handing the services a token and messages.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** What the push service does when it gives this phone a token. */
    public void setToken(String token) {
        this.token = token;
    }
}
