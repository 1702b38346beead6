package com.milefen.bonrix.service;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the push token that the push service gives this phone, where the login sends it from.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static String refreshedToken;

    @Override
    public void onTokenRefresh() {
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences.Editor editor = getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
        editor.putString("regId", refreshedToken);
        editor.commit();
    }
}
