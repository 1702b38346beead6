/*
 * Handles each incoming push: it reads the data map, saves one row through GcmMessageDataSource,
 * then posts a notification. The database is opened just before the single insert and closed right
 * after it. The notification's channel and defaults come from the vibrate and sound settings in
 * the default shared preferences, which are read again on each push, so a change to either switch
 * applies from the next one.
 */
package com.milefen.bonrix.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.model.FcmAlert;
import com.milefen.bonrix.model.FcmMessage;
import com.milefen.bonrix.sqlite.GcmMessageDataSource;
import com.milefen.bonrix.util.Apputils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stores each incoming push, as an alert when it names a vehicle ("did"), else as a message, and
 * posts a notification that opens the alerts.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Prefix of every channel id; the suffixes added in notify give four possible channels.
     */
    private static final String CHANNEL_ID = "alerts";
    /**
     * Counts up within the process, so each notification gets a new id and none replaces an
     * earlier one. It restarts from 0 with the process.
     */
    private static int notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Receive time in the same text form the database sorts by and cuts off on; it is used
        // only when the push has no dateTime.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // A pushed dateTime is stored as sent, so it sorts and cuts off correctly only if it uses
        // that same form.
        String dateTime = data.containsKey("dateTime") ? data.get("dateTime") : now;
        // Missing keys become empty strings through value, so the stored columns get text rather
        // than null.
        String title = value(data, "title");
        String message = value(data, "message");

        GcmMessageDataSource dataSource = new GcmMessageDataSource(this);
        dataSource.open();
        // The presence of did alone picks the alert table, even when its value is empty.
        if (data.containsKey("did")) {
            FcmAlert alert = new FcmAlert();
            alert.setTitle(title);
            alert.setHilight(value(data, "hilight"));
            alert.setDname(value(data, "dname"));
            alert.setDateTime(dateTime);
            alert.setIcon(value(data, "icon"));
            alert.setMessage(message);
            alert.setAddress(value(data, "address"));
            alert.setDid(value(data, "did"));
            alert.setLatlong(value(data, "latlong"));
            dataSource.createAlert(alert);
        } else {
            FcmMessage fcmMessage = new FcmMessage();
            fcmMessage.setTitle(title);
            fcmMessage.setMessage(message);
            fcmMessage.setDateTime(dateTime);
            dataSource.createMessage(fcmMessage);
        }
        dataSource.close();
        notify(title, message);
    }

    /**
     * An absent key gives an empty string, but a key present with a null value still returns null.
     */
    private static String value(Map<String, String> data, String key) {
        return data.containsKey(key) ? data.get(key) : "";
    }

    private void notify(String title, String message) {
        Intent intent = new Intent(this, HomeActivity.class);
        // HomeActivity opens the alert list for this extra, as the activity test shows with the
        // same key and value.
        intent.putExtra("KEY", "YOUR VAL");
        // Clearing the task makes a tap start HomeActivity afresh with this intent, rather than
        // bring back an old screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are refreshed. FLAG_IMMUTABLE keeps the intent from being filled in by
        // others.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The setting is stored as text. A missing setting counts as on, and anything but "true"
        // (in any case) counts as off.
        boolean vibrate = prefs.getString(Apputils.VIBRATE, "true").equalsIgnoreCase("true");
        boolean sound = prefs.getString(Apputils.SOUND, "true").equalsIgnoreCase("true");
        // Used below Android 8, where the builder's defaults decide sound and vibration. For
        // example, sound on and vibrate off gives DEFAULT_SOUND alone.
        int defaults = (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0) | (sound ? NotificationCompat.DEFAULT_SOUND : 0);

        // From Android 8 the channel decides, and its sound and vibration can't change once it is
        // made: each setting of the two switches has a channel of its own.
        String channelId = CHANNEL_ID + (sound ? "_sound" : "") + (vibrate ? "_vibrate" : "");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists doesn't replace its sound or vibration, so
        // running this on each push is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Alerts" + (sound ? "" : ", silent") + (vibrate ? ", vibrating" : ""), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(vibrate);
            if (!sound) {
                // Without this, the channel would keep the default sound.
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.info)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setContentIntent(pendingIntent);
        // The pre-increment makes the first id 1.
        manager.notify(++notificationId, builder.build());
    }
}
