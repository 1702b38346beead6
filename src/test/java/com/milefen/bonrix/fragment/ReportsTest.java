/*
 * Walks the eight reports reached from the drawer's report item, against the stub server with its
 * clock set to five minutes past midnight. reportList opens the list and waits until
 * Apputils.selectedReports holds eight entries. openReport clicks one position, and rowsShown
 * polls the shown fragment until its lvReport adapter has a given count. Each test then fills the
 * report's fields or choices, clicks btnShowReport and reads rows as strings. Apputils keeps state
 * in static lists, so setUp clears them before every test.
 */
package com.milefen.bonrix.fragment;

import static com.milefen.bonrix.TestSupport.home;
import static com.milefen.bonrix.TestSupport.prefs;
import static com.milefen.bonrix.TestSupport.server;
import static com.milefen.bonrix.TestSupport.shown;
import static com.milefen.bonrix.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.milefen.bonrix.R;
import com.milefen.bonrix.TestSupport;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.stub.PhoneLauncher;
import com.milefen.bonrix.util.Apputils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() throws Exception {
        // Sets the server's clock to 00:05:00 today, so each day's report covers exactly five
        // minutes; the fleet summary below shows stoppage 0:05 from this.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 5);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        server().now = c.getTimeInMillis();
        PhoneLauncher.preparePhone();
        // Removes any saved from/to dates, so each report starts from its default range rather
        // than one left by an earlier test.
        prefs().edit().putString("managerid", "7").remove("frmdtpref").remove("todtpref").commit();
        // Static lists live for the whole JVM run, and the waits below count their sizes, so
        // leftovers from another test would satisfy them too early.
        Apputils.selectedReports.clear();
        Apputils.alldevicelist.clear();
    }

    @After
    public void tearDown() {
        TestSupport.destroyActivities();
    }

    /** The report list, opened from the drawer, with its reports loaded. */
    static HomeActivity reportList() throws Exception {
        HomeActivity activity = home(new Intent());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_report));
        // The report list is ready only once all eight report names are loaded. Positions 0 to 7
        // are travel, stoppage, history, speed-distance, fleet summary, speed monitor, POI history
        // and input history, as the tests below use them.
        waitUntil(() -> Apputils.selectedReports.size() == 8);
        return activity;
    }

    /** Opens the report at a position of the list, its vehicles loaded. */
    static HomeActivity openReport(int position) throws Exception {
        HomeActivity activity = reportList();
        ((ListView) activity.findViewById(R.id.lvReportMain)).performItemClick(null, position, 0);
        shown(activity);
        return activity;
    }

    /**
     * Fetches the shown fragment again on each poll, because a row click can swap fragments while
     * the answer is still loading. It returns only when the adapter exists and holds exactly the
     * expected number of rows, so rows == 0 waits for an empty result.
     */
    static ListView rowsShown(HomeActivity activity, int rows) throws Exception {
        waitUntil(() -> {
            ListView list = shown(activity).getView().findViewById(R.id.lvReport);
            return list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return shown(activity).getView().findViewById(R.id.lvReport);
    }

    static String row(ListView list, int position) {
        // Rows are plain strings of "key: value" lines, which the assertions match by substring.
        return (String) list.getAdapter().getItem(position);
    }

    @Test
    public void reportListOpensTheChosenReport() throws Exception {
        HomeActivity activity = openReport(1);
        assertSame(HomeActivity.fragmentstopagereport, shown(activity));
        assertEquals("Stoppage Report", activity.textViewToolBarTitle.getText().toString());
    }

    @Test
    public void travelReportOpensItsDetailsAndBackReturns() throws Exception {
        HomeActivity activity = openReport(0);
        activity.findViewById(R.id.btnShowReport).performClick();
        // Travel summary has one row per vehicle, five for manager 7; clicking row 0 opens that
        // vehicle's travel details.
        ListView summary = rowsShown(activity, 5);
        assertTrue(row(summary, 0).contains("dname: GJ01 AB 1001"));
        summary.performItemClick(null, 0, 0);

        assertSame(HomeActivity.fragmenttraveldetails, shown(activity));
        assertTrue(row(rowsShown(activity, 1), 0).contains("from: Head Office, Ashram Road, Ahmedabad"));
        // Back returns from details to the summary fragment, not to the report list.
        activity.onBackPressed();
        assertSame(HomeActivity.fragmenttravelreport, shown(activity));
    }

    @Test
    public void stoppageReportOpensTheVehiclesStopsOrSaysThereAreNone() throws Exception {
        HomeActivity activity = openReport(1);
        activity.findViewById(R.id.btnShowReport).performClick();
        // Row 2 of the stoppage summary has one stop; row 0 has none, and then txtReportEmpty
        // becomes visible.
        rowsShown(activity, 5).performItemClick(null, 2, 0);
        assertSame(HomeActivity.fragmentstopagedetails, shown(activity));
        assertTrue(row(rowsShown(activity, 1), 0).contains("location: Depot, Naroda Road, Ahmedabad"));
        assertEquals(View.GONE, activity.findViewById(R.id.txtReportEmpty).getVisibility());

        activity.onBackPressed();
        assertSame(HomeActivity.fragmentstopagereport, shown(activity));
        activity.findViewById(R.id.btnShowReport).performClick();
        rowsShown(activity, 5).performItemClick(null, 0, 0);
        // Waiting for zero rows ensures the empty answer was applied before the visibility check.
        rowsShown(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtReportEmpty).getVisibility());
    }

    @Test
    public void historyListsPositionsAtTheInterval() throws Exception {
        HomeActivity activity = openReport(2);
        // The history report loads the vehicle list into Apputils.alldevicelist; the field must
        // not be set before that.
        waitUntil(() -> Apputils.alldevicelist.size() == 5);
        ((EditText) activity.findViewById(R.id.edReportField)).setText("2");
        activity.findViewById(R.id.btnShowReport).performClick();
        // Interval "2" gives three rows and the second carries ":02:00", which fits one row every
        // two minutes over the five minutes from midnight.
        ListView rows = rowsShown(activity, 3);
        assertTrue(row(rows, 1).contains(":02:00"));
        assertTrue(row(rows, 2).contains("location: "));
    }

    /**
     * Opens a report, waits for its five vehicles, then picks one in the device spinner by index.
     */
    private static HomeActivity openReportFor(int position, int vehicle) throws Exception {
        HomeActivity activity = openReport(position);
        waitUntil(() -> Apputils.alldevicelist.size() == 5);
        ((Spinner) activity.findViewById(R.id.spinnerReportDevice)).setSelection(vehicle);
        return activity;
    }

    @Test
    public void speedDistanceReportCoversTheChosenVehicles() throws Exception {
        Apputils.selectedDevList.clear();
        Apputils.selecDevPosition.clear();
        HomeActivity activity = openReport(3);
        waitUntil(() -> Apputils.alldevicelist.size() == 5);
        activity.findViewById(R.id.btnReportDevices).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks the first and third vehicles in the multi-choice dialog; OK stores their ids,
        // giving "1001,1003".
        choice.getListView().performItemClick(null, 0, 0);
        choice.getListView().performItemClick(null, 2, 0);
        choice.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the posted dialog work so selectedDevList is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1001,1003", Apputils.arrayToString(Apputils.selectedDevList.toArray(new String[0])));

        activity.findViewById(R.id.btnShowReport).performClick();
        ListView rows = rowsShown(activity, 2);
        assertTrue(row(rows, 0).contains("maxspeed: "));
        // Vehicle 1003 does not move in the stub data, so its row reads zero km and zero maximum
        // speed.
        assertTrue(row(rows, 1).contains("dname: GJ01 BK 1003\nkm: 0.00\nmaxspeed: 0"));
    }

    @Test
    public void fleetSummaryGivesRunningAndStoppage() throws Exception {
        Apputils.selectedDevList.clear();
        // The fleet summary takes its vehicles from selectedDevList rather than from a spinner.
        Apputils.selectedDevList.add("1003");
        HomeActivity activity = openReport(4);
        activity.findViewById(R.id.btnShowReport).performClick();
        assertTrue(row(rowsShown(activity, 1), 0).contains("running: 0:00\nstoppage: 0:05"));
    }

    @Test
    public void speedMonitorListsTheFixesOverTheLimit() throws Exception {
        HomeActivity activity = openReportFor(5, 0);
        ((EditText) activity.findViewById(R.id.edReportField)).setText("44");
        activity.findViewById(R.id.btnShowReport).performClick();
        waitUntil(() -> ((ListView) activity.findViewById(R.id.lvReport)).getAdapter() != null);
        ListView rows = activity.findViewById(R.id.lvReport);
        assertTrue(rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            // The (?s) flag lets "." cross line breaks, and the greedy prefix captures the digits
            // after the last "speed: " in the row, which must exceed 44.
            assertTrue(Integer.parseInt(row(rows, i).replaceAll("(?s).*speed: (\\d+).*", "$1")) > 44);
        }
    }

    @Test
    public void poiHistoryListsTheVisitsToThePlace() throws Exception {
        HomeActivity activity = openReportFor(6, 0);
        Spinner places = activity.findViewById(R.id.spinnerReportField);
        // The place spinner is filled after the report opens; it holds three entries for manager
        // 7.
        waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() == 3);
        ((EditText) activity.findViewById(R.id.edReportField)).setText("100");
        activity.findViewById(R.id.btnShowReport).performClick();
        waitUntil(() -> ((ListView) activity.findViewById(R.id.lvReport)).getAdapter() != null);
        ListView rows = activity.findViewById(R.id.lvReport);
        assertTrue(rows.getCount() > 0);
        assertTrue(row(rows, 0).startsWith("poiname: Head Office\nfrom: "));
    }

    @Test
    public void inputHistoryGivesTheChosenInputsState() throws Exception {
        // Index 2 in the device spinner picks the third vehicle; the input spinner then loads its
        // three inputs.
        HomeActivity activity = openReportFor(7, 2);
        Spinner inputs = activity.findViewById(R.id.spinnerReportField);
        waitUntil(() -> inputs.getAdapter() != null && inputs.getAdapter().getCount() == 3);
        activity.findViewById(R.id.btnShowReport).performClick();
        assertTrue(row(rowsShown(activity, 1), 0).contains("input: Ignition\nstate: off"));
    }
}
