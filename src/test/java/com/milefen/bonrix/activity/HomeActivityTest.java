/*
 * Drives HomeActivity under Robolectric against the test GPS server. It checks which screen each
 * way in shows, that the status lists load, filter and open tracking, and how back and logout
 * behave. Each test starts from the login that setUp stores. tearDown destroys every activity
 * started, so the activity's shared fragments don't carry over into the next test. Waits go
 * through waitUntil, because list data arrives from background work.
 */
package com.milefen.bonrix.activity;

import static com.milefen.bonrix.TestSupport.destroyActivities;
import static com.milefen.bonrix.TestSupport.dialogText;
import static com.milefen.bonrix.TestSupport.home;
import static com.milefen.bonrix.TestSupport.shown;
import static com.milefen.bonrix.TestSupport.waitForTracking;
import static com.milefen.bonrix.TestSupport.prefs;
import static com.milefen.bonrix.TestSupport.server;
import static com.milefen.bonrix.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milefen.bonrix.R;
import com.milefen.bonrix.fragment.FragmentAbout;
import com.milefen.bonrix.fragment.FragmentAlert;
import com.milefen.bonrix.fragment.FragmentDashboard;
import com.milefen.bonrix.fragment.FragmentIdel;
import com.milefen.bonrix.fragment.FragmentInactive;
import com.milefen.bonrix.fragment.FragmentRunning;
import com.milefen.bonrix.fragment.FragmentStop;
import com.milefen.bonrix.fragment.FragmentTotal;
import com.milefen.bonrix.fragment.FragmentTracking;
import com.milefen.bonrix.fragment.FragmentTrackingSingle;
import com.milefen.bonrix.stub.PhoneLauncher;
import com.milefen.bonrix.util.Apputils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Runs before each test: routes app traffic to the test server, prepares the phone and stores
     * one manager login, so every test starts from the same saved values.
     */
    @Before
    public void setUp() throws Exception {
        server();
        PhoneLauncher.preparePhone();
        // commit writes synchronously, so the values are saved before any activity is built.
        prefs().edit().putString("managerid", "7").putString("username", "manager").putString("password", "track123").commit();
    }

    @After
    public void tearDown() {
        destroyActivities();
    }

    /**
     * Waits until the shown list has an adapter with exactly rows entries, then fetches the list
     * again from the current fragment. A count that never matches fails through waitUntil's
     * timeout.
     */
    private static ListView loadedList(final HomeActivity activity, final int rows) throws Exception {
        waitUntil(() -> {
            ListView list = shown(activity).getView().findViewById(R.id.lvDashboardDetail);
            return list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return shown(activity).getView().findViewById(R.id.lvDashboardDetail);
    }

    @Test
    public void startScreenFollowsTheSetting() {
        // With no startupscreen setting the dashboard shows; "1" gives the total list and "2" the
        // tracking screen.
        assertTrue(shown(home(new Intent())) instanceof FragmentDashboard);
        prefs().edit().putString("startupscreen", "1").commit();
        assertTrue(shown(home(new Intent())) instanceof FragmentTotal);
        prefs().edit().putString("startupscreen", "2").commit();
        assertTrue(shown(home(new Intent())) instanceof FragmentTracking);
    }

    @Test
    public void alertNotificationOpensTheAlerts() {
        // Same extra that the alert notification's intent carries.
        assertTrue(shown(home(new Intent().putExtra("KEY", "YOUR VAL"))) instanceof FragmentAlert);
    }

    @Test
    public void drawerItemOpensItsScreen() {
        HomeActivity activity = home(new Intent());
        // Calls the drawer handler directly with a Robolectric menu item, so no drawer has to be
        // opened.
        activity.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_abtus));
        assertTrue(shown(activity) instanceof FragmentAbout);
        assertEquals("About Us", activity.textViewToolBarTitle.getText().toString());
    }

    @Test
    public void dashboardCountsOpenTheirList() throws Exception {
        final HomeActivity activity = home(new Intent());
        final TextView running = activity.findViewById(R.id.txtRunning);
        // Waits out the background load of the counts; once running is set, the other two are
        // checked at once.
        waitUntil(() -> running.getText().toString().equals("Running: 2"));
        assertEquals("Stop: 1", ((TextView) activity.findViewById(R.id.txtStop)).getText().toString());
        assertEquals("Total: 5", ((TextView) activity.findViewById(R.id.txtTotal)).getText().toString());

        running.performClick();
        assertTrue(shown(activity) instanceof FragmentRunning);
        // The running list must hold the two vehicles counted above.
        assertEquals(2, loadedList(activity, 2).getCount());
    }

    @Test
    public void listFiltersByNameAndATapOpensTracking() throws Exception {
        HomeActivity activity = home(new Intent());
        // Swaps the list in directly instead of going through a dashboard click.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentRunning()).commit();
        ListView list = loadedList(activity, 2);

        ((EditText) shown(activity).getView().findViewById(R.id.edDD)).setText("tr 10");
        // Runs pending main-thread work so the filter set off by the typed text reaches the
        // adapter; "tr 10" leaves one of the two rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the one remaining row should open tracking and save that vehicle's did and
        // status.
        list.performItemClick(null, 0, 0);

        // assertSame: the activity must reuse its one static tracking fragment, not make a new
        // one.
        assertSame(HomeActivity.fragmenttrackingsingle, shown(activity));
        waitForTracking(activity);
        assertEquals("1002", prefs().getString("didpref", ""));
        assertEquals("run", prefs().getString("statuspref", ""));
    }

    @Test
    public void otherStatusListsShowTheirVehiclesAndStatus() throws Exception {
        HomeActivity activity = home(new Intent());
        Fragment[] lists = {new FragmentStop(), new FragmentIdel(), new FragmentInactive(), new FragmentTotal()};
        // Parallel arrays: index i gives each list's first-row did, the status it saves and its
        // row count.
        String[] dids = {"1003", "1004", "1005", "1001"};
        String[] statuses = {"stop", "idle", "inactive", "total"};
        int[] rows = {1, 1, 1, 5};
        for (int i = 0; i < lists.length; i++) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, lists[i]).commit();
            loadedList(activity, rows[i]).performItemClick(null, 0, 0);
            waitForTracking(activity);
            assertEquals(dids[i], prefs().getString("didpref", ""));
            assertEquals(statuses[i], prefs().getString("statuspref", ""));
            // Each list records where back should return; the four lists in this order must set
            // 11, 12, 13 and 14.
            assertEquals(11 + i, Apputils.pageposfromback);
        }
    }

    @Test
    public void backFromTrackingReturnsToTheList() throws Exception {
        HomeActivity activity = home(new Intent());
        // Uses the activity's static stop fragment, so back can be checked against that same
        // instance.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, HomeActivity.fragmentstop).commit();
        loadedList(activity, 1).performItemClick(null, 0, 0);
        assertTrue(shown(activity) instanceof FragmentTrackingSingle);
        waitForTracking(activity);

        // Back from tracking must show the list it came from, not the dashboard.
        activity.onBackPressed();
        assertSame(HomeActivity.fragmentstop, shown(activity));
    }

    @Test
    public void backOnTheDashboardAsksBeforeExit() {
        HomeActivity activity = home(new Intent());
        // On the dashboard, back must open a confirm dialog instead of finishing.
        activity.onBackPressed();
        assertTrue(dialogText().contains("Are you sure want to Exit?"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must close the dialog and keep the activity running.
        dialog.findViewById(R.id.BTN_CANCEL1).performClick();
        assertTrue(!dialog.isShowing() && !activity.isFinishing());

        // A second back must show a fresh dialog, and its OK finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutForgetsTheCredentialsAndReturnsToLogin() {
        HomeActivity activity = home(new Intent());
        // Logout asks first in an appcompat alert dialog; pressing the positive button confirms.
        activity.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_logout));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirmation run before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The default "x" tells an empty saved value from a missing one: logout must store empty
        // strings, not remove the keys.
        assertEquals("", prefs().getString("username", "x"));
        assertEquals("", prefs().getString("password", "x"));
        // The next started activity must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
