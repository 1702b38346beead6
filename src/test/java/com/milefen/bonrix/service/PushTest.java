/*
 * Robolectric tests that feed hand-built pushes to the app's Firebase messaging service, then
 * check what lands in the SQLite store, the posted notifications and the alert and inbox screens.
 * setUp commits the managerid preference and opens a store on the app context, and the tests read
 * results back through that store under the key "10". push turns key/value pairs into a
 * RemoteMessage and calls a freshly created service directly, so storing and notifying finish
 * before the next test line runs. Screens are built after the pushes so that they load the stored
 * rows, and the main looper is idled wherever a click, dialog or filter posts its work.
 */
package com.milefen.bonrix.service;

import static com.milefen.bonrix.TestSupport.app;
import static com.milefen.bonrix.TestSupport.home;
import static com.milefen.bonrix.TestSupport.prefs;
import static com.milefen.bonrix.TestSupport.server;
import static com.milefen.bonrix.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.milefen.bonrix.R;
import com.milefen.bonrix.TestSupport;
import com.milefen.bonrix.activity.FCMmessageActivity;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.fragment.FragmentAlert;
import com.milefen.bonrix.model.FcmAlert;
import com.milefen.bonrix.model.FcmMessage;
import com.milefen.bonrix.sqlite.GcmMessageDataSource;
import com.milefen.bonrix.stub.PhoneLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Read-back handle for what the services write; tests also write to it directly with
     * createMessage to seed rows the services would never date in the past.
     */
    private GcmMessageDataSource store;

    @Before
    public void setUp() throws Exception {
        server();
        PhoneLauncher.preparePhone();
        // commit writes synchronously, unlike apply, so the value is in place before any service
        // or screen in the test reads preferences.
        prefs().edit().putString("managerid", "7").commit();
        store = new GcmMessageDataSource(app());
        store.open();
    }

    @After
    public void tearDown() {
        TestSupport.destroyActivities();
    }

    /**
     * Arguments are read as key, value pairs: push("title", "Service", "message", "x") gives
     * {title=Service, message=x}. An odd count throws at keyValues[i + 1], and a repeated key
     * keeps its last value.
     */
    private static void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // create() runs the service's onCreate before onMessageReceived, as the system would on
        // delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Adds the vehicle fields to title and dateTime; the message becomes, for example, "Overspeed
     * of GJ01 AB 1001". The tests below show a push like this goes to getAlert, while one with
     * only title and message goes to get.
     */
    private static void pushAlert(String title, String dname, String dateTime) {
        push("title", title, "hilight", "80 km/h", "dname", dname, "did", "1001", "message", title + " of " + dname,
                "address", "Head Office, Ashram Road, Ahmedabad", "latlong", "23.0225,72.5714", "icon", "overspeed.png", "dateTime", dateTime);
    }

    /**
     * Keeps the current time of day and formats with Locale.US so the digits stay ASCII under any
     * default locale. Ages of 29 and 31 days sit a full day on either side of the purge cutoff.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    /**
     * Its adapter count is the number of alert rows the fragment shows, with any filter applied.
     */
    private static ListView alertList(HomeActivity activity) {
        return shown(activity).getView().findViewById(R.id.msg);
    }

    @Test
    public void newTokenIsKeptForTheLogin() {
        FirebaseInstanceId.getInstance().setToken("token-7");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("token-7", MyFirebaseInstanceIDService.refreshedToken);
        // The "" default makes a missing regId fail the check rather than throw.
        assertEquals("token-7", app().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", ""));
    }

    @Test
    public void vehiclePushIsStoredAsAnAlertAndItsNotificationOpensTheAlerts() {
        pushAlert("Overspeed", "GJ01 AB 1001", daysAgo(0));
        FcmAlert alert = store.getAlert("10").get(0);
        assertEquals("GJ01 AB 1001", alert.getDname());
        assertEquals("23.0225,72.5714", alert.getLatlong());
        // Proves the vehicle push was not also written as a plain message.
        assertTrue(store.get("10").isEmpty());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent is what the notification's PendingIntent would launch, so passing it to
        // home starts HomeActivity as a tap would.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        HomeActivity activity = home(opened);
        assertTrue(shown(activity) instanceof FragmentAlert);
        assertEquals(1, alertList(activity).getAdapter().getCount());
    }

    @Test
    public void alertChannelFollowsTheSoundAndVibrateSwitches() {
        pushAlert("Overspeed", "GJ01 AB 1001", daysAgo(0));
        // The switches are stored as strings, not booleans, and they change only after the first
        // alert has been posted.
        prefs().edit().putString("sound", "false").putString("vibrate", "true").commit();
        pushAlert("Ignition on", "GJ01 TR 1002", daysAgo(0));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both alerts are posted, so the notification is found by title rather than by position.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("Ignition on".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                // An app cannot change a channel's sound after creating it, so this checks the
                // channel that the second notification actually uses.
                NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
                assertNull(channel.getSound());
                assertTrue(channel.shouldVibrate());
                return;
            }
        }
        fail("no notification");
    }

    @Test
    public void plainPushIsStoredAsAMessageAndListedInTheInbox() {
        push("title", "Service", "message", "The server will be down tonight.");
        assertEquals("The server will be down tonight.", store.get("10").get(0).getMessage());
        assertTrue(store.getAlert("10").isEmpty());

        FCMmessageActivity inbox = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.msg);
        assertEquals(1, list.getAdapter().getCount());
        ArrayList<View> shownMap = new ArrayList<>();
        // Row 0 is inflated directly, and findViewsWithText collects every view whose text
        // contains "Map", ignoring case. An empty result means a plain message row offers no map
        // view.
        list.getAdapter().getView(0, null, list).findViewsWithText(shownMap, "Map", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shownMap.isEmpty());
    }

    @Test
    public void screensPurgeWhatIsOlderThanThirtyDays() {
        pushAlert("Overspeed", "GJ01 AB 1001", daysAgo(31));
        pushAlert("Ignition on", "GJ01 TR 1002", daysAgo(29));
        FcmMessage old = new FcmMessage();
        old.setTitle("Old");
        old.setMessage("old news");
        old.setDateTime(daysAgo(40));
        store.createMessage(old);

        // Opening the alert screen is what drops the 31-day alert. Of the two pushed alerts, only
        // the 29-day one survives.
        HomeActivity activity = home(new Intent().putExtra("KEY", "YOUR VAL"));
        assertEquals(1, alertList(activity).getAdapter().getCount());
        assertEquals("Ignition on", store.getAlert("10").get(0).getTitle());
        // The 40-day message is gone only after the inbox has been set up, so the purge runs when
        // the screen starts, not when a row is stored.
        Robolectric.buildActivity(FCMmessageActivity.class).setup();
        assertTrue(store.get("10").isEmpty());
    }

    @Test
    public void inboxClearAllEmptiesItAfterConfirmation() {
        push("title", "One", "message", "first");
        push("title", "Two", "message", "second");
        FCMmessageActivity inbox = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
        inbox.findViewById(R.id.buttonclearall).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog button before the list and store are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((ListView) inbox.findViewById(R.id.msg)).getAdapter().getCount());
        assertTrue(store.get("10").isEmpty());
    }

    @Test
    public void alertsFilterByNameAndWhatIsDeletedWhileFilteredStaysGone() {
        pushAlert("Overspeed", "GJ01 AB 1001", daysAgo(1));
        pushAlert("Ignition on", "GJ01 TR 1002", daysAgo(0));
        HomeActivity activity = home(new Intent().putExtra("KEY", "YOUR VAL"));
        ListView list = alertList(activity);
        EditText search = activity.findViewById(R.id.edDD);
        // Lower-case "tr 10" matches "GJ01 TR 1002", so the filter ignores case.
        search.setText("tr 10");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        // Lays out the filtered rows so that getChildAt(0) exists for the long-press.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.rellay_listrow).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imagedelete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // With the filter cleared, one row is left, so the delete removed the row from the store,
        // not just from the filtered view.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Overspeed", store.getAlert("10").get(0).getTitle());

        search.setText("ab 10");
        shadowOf(Looper.getMainLooper()).idle();
        // Clear all runs while the "ab 10" filter is active, and both the list and the store end
        // up empty.
        activity.findViewById(R.id.buttonclearall).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(store.getAlert("10").isEmpty());
    }
}
