/*
 * Exercises the alert, advanced-value and app settings screens opened from the drawer against the
 * stub server, whose settings map records each save under a string key. tabRows moves the screen's
 * ViewPager to a tab, takes that tab's fragment, waits until its lvSetting list has the expected
 * number of rows, and lays the rows out so getChildAt works. Tests flip switches or edit values
 * and poll the server map until the save shows. appSettingsAreReadByHomeAndTheMap checks that app
 * preferences written by one screen are read by a new HomeActivity and by the tracking map.
 */
package com.milefen.bonrix.fragment;

import static com.milefen.bonrix.TestSupport.home;
import static com.milefen.bonrix.TestSupport.prefs;
import static com.milefen.bonrix.TestSupport.server;
import static com.milefen.bonrix.TestSupport.shown;
import static com.milefen.bonrix.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.maps.GoogleMap;
import com.milefen.bonrix.R;
import com.milefen.bonrix.TestSupport;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.stub.GpsServer;
import com.milefen.bonrix.stub.PhoneLauncher;
import com.milefen.bonrix.util.Apputils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private GpsServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Clears settings saved by earlier tests, so the master switch starts on and advanced
        // values start at 80.
        server.settings.clear();
        PhoneLauncher.preparePhone();
        prefs().edit().putString("managerid", "7").commit();
    }

    @After
    public void tearDown() {
        TestSupport.destroyActivities();
    }

    /**
     * Opens HomeActivity, selects a drawer item and waits until its fragment is shown.
     */
    private static HomeActivity open(int navItem) {
        HomeActivity activity = home(new Intent());
        activity.onNavigationItemSelected(new RoboMenuItem(navItem));
        shown(activity);
        return activity;
    }

    /** The tab at a position of the screen's pager, with its rows loaded. */
    private static ListView tabRows(HomeActivity activity, int position, int rows) throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        // instantiateItem hands back the tab's fragment, already added when the pager showed the
        // tab.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        waitUntil(() -> {
            ListView list = tab.getView() == null ? null : tab.getView().findViewById(R.id.lvSetting);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        ListView list = tab.getView().findViewById(R.id.lvSetting);
        // Robolectric does not lay out list rows by itself; populateItems creates the child views
        // that getChildAt returns.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void masterSwitchIsKeptByTheServer() throws Exception {
        HomeActivity activity = open(R.id.nav_setting);
        Switch master = activity.findViewById(R.id.overspeed_switch);
        // The master switch turns on only once the server's state has loaded; changing it earlier
        // would race that load.
        waitUntil(master::isChecked);
        master.setChecked(false);
        // Turning the master switch off is saved under "manager:7" and confirmed by a toast.
        waitUntil(() -> "off".equals(server.settings.get("manager:7")));
        waitUntil(() -> "Alert Successfully Saved.".equals(ShadowToast.getTextOfLatestToast()));

        HomeActivity again = open(R.id.nav_setting);
        // With the master switch off, the pager of alert tabs is hidden.
        waitUntil(() -> again.findViewById(R.id.pager).getVisibility() == View.GONE);
        assertTrue(!((Switch) again.findViewById(R.id.overspeed_switch)).isChecked());
        assertEquals(1, ShadowToast.shownToastCount()); // showing the server's state sent nothing
    }

    @Test
    public void leavingBeforeTheSwitchIsSavedKeepsTheAppOpen() throws Exception {
        HomeActivity activity = open(R.id.nav_setting);
        Switch master = activity.findViewById(R.id.overspeed_switch);
        waitUntil(master::isChecked);
        master.setChecked(false);
        // Replaces the settings screen while the save is still in flight; the answer must still be
        // handled without closing the app.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentAbout()).commitNow();
        // The progress dialog is static in Apputils and stays up until the save's answer is
        // handled, so its hiding marks the answer.
        waitUntil(() -> !Apputils.progressDialog.isShowing()); // the save's answer came
        assertEquals("off", server.settings.get("manager:7"));
    }

    @Test
    public void eachAlertTabSendsItsSwitch() throws Exception {
        HomeActivity activity = open(R.id.nav_setting);
        ((Switch) tabRows(activity, 0, 4).getChildAt(1).findViewById(R.id.switchSetting)).setChecked(false);
        waitUntil(() -> "off".equals(server.settings.get("type:7:2")));

        ((Switch) tabRows(activity, 1, 5).getChildAt(2).findViewById(R.id.switchSetting)).setChecked(false);
        waitUntil(() -> "off".equals(server.settings.get("device:1003")));

        ListView deviceWise = tabRows(activity, 2, 4);
        ((Spinner) ((View) deviceWise.getParent()).findViewById(R.id.spinnerDevice)).setSelection(1);
        // Choosing another vehicle in the spinner reloads the device-wise rows, so they are laid
        // out again before use.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(deviceWise).populateItems();
        ((Switch) deviceWise.getChildAt(0).findViewById(R.id.switchSetting)).setChecked(false);
        waitUntil(() -> "off".equals(server.settings.get("devicetype:1002:1")));
    }

    @Test
    public void advancedValueIsSavedThenReset() throws Exception {
        HomeActivity activity = open(R.id.nav_advsetting);
        ListView rows = tabRows(activity, 0, 4);
        View overspeed = rows.getChildAt(0);
        // Row 0 of the first advanced tab starts at the value 80.
        assertEquals("80", ((EditText) overspeed.findViewById(R.id.edSettingValue)).getText().toString());
        ((EditText) overspeed.findViewById(R.id.edSettingValue)).setText("65");
        overspeed.findViewById(R.id.btnSettingSave).performClick();
        // Saving "65" from row 0 is stored under "value:m7:1".
        waitUntil(() -> "65".equals(server.settings.get("value:m7:1")));

        ((View) rows.getParent()).findViewById(R.id.btnReset).performClick();
        waitUntil(() -> !server.settings.containsKey("value:m7:1"));
        // The list is refilled after reset, so rows are laid out again on each poll until row 0
        // shows 80.
        waitUntil(() -> {
            shadowOf(rows).populateItems();
            return "80".equals(((EditText) rows.getChildAt(0).findViewById(R.id.edSettingValue)).getText().toString());
        });
    }

    @Test
    public void deviceValuesTabShowsTheManagersNewValue() throws Exception {
        HomeActivity activity = open(R.id.nav_advsetting);
        ListView device = tabRows(activity, 1, 4);
        assertEquals("80", ((EditText) device.getChildAt(0).findViewById(R.id.edSettingValue)).getText().toString());
        View overspeed = tabRows(activity, 0, 4).getChildAt(0);
        ((EditText) overspeed.findViewById(R.id.edSettingValue)).setText("60");
        overspeed.findViewById(R.id.btnSettingSave).performClick();
        waitUntil(() -> "60".equals(server.settings.get("value:m7:1")));

        // Going back to the device tab reloads it, and its row 0 then shows the manager's new 60.
        ListView shown = tabRows(activity, 1, 4);
        waitUntil(() -> {
            shadowOf(shown).populateItems();
            return "60".equals(((EditText) shown.getChildAt(0).findViewById(R.id.edSettingValue)).getText().toString());
        });
    }

    @Test
    public void appSettingsAreReadByHomeAndTheMap() throws Exception {
        HomeActivity activity = open(R.id.nav_settingmain);
        ((Spinner) activity.findViewById(R.id.spinnerStartScreen)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Switch) activity.findViewById(R.id.switchTraffic)).setChecked(true);
        ((Switch) activity.findViewById(R.id.switchVibrate)).setChecked(false);
        // The app settings screen stores its choices as strings, so the start screen is "1" and
        // vibrate is "false".
        assertEquals("1", prefs().getString("startupscreen", ""));
        assertEquals("false", prefs().getString("vibrate", ""));

        // With start screen "1", a new HomeActivity opens on FragmentTotal.
        assertTrue(shown(home(new Intent())) instanceof FragmentTotal);
        prefs().edit().putString("didpref", "1001").putString("statuspref", "run").commit();
        HomeActivity tracking = home(new Intent());
        tracking.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, HomeActivity.fragmenttrackingsingle).commit();
        TestSupport.waitForTracking(tracking);
        GoogleMap map = TrackingTest.map(shown(tracking), R.id.map1);
        // The traffic switch set above makes the tracking map show traffic.
        assertTrue(map.isTrafficEnabled());
    }
}
