/*
 * Checks the tracking, playback and alert map screens against the stub server, with its clock set
 * to 11:59:40 today. track saves the vehicle id and status to preferences, opens HomeActivity and
 * swaps the given fragment into content_frame before waiting for tracking to load. map reads the
 * GoogleMap of a SupportMapFragment child by running its async callback on the main looper. Tests
 * then check markers, polylines and tooltip text. They move server.now to control which fix the
 * next refresh returns. Some tests start refresh or dashboard tasks by hand on the shown fragment.
 */
package com.milefen.bonrix.fragment;

import static com.milefen.bonrix.TestSupport.dialogText;
import static com.milefen.bonrix.TestSupport.prefs;
import static com.milefen.bonrix.TestSupport.server;
import static com.milefen.bonrix.TestSupport.waitUntil;
import static com.milefen.bonrix.TestSupport.home;
import static com.milefen.bonrix.TestSupport.shown;
import static com.milefen.bonrix.TestSupport.waitForTracking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.api.CustomHttpClient;
import com.milefen.bonrix.TestSupport;
import com.milefen.bonrix.stub.PhoneLauncher;
import com.milefen.bonrix.stub.GpsServer;
import com.milefen.bonrix.util.Apputils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private GpsServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        PhoneLauncher.preparePhone();
        prefs().edit().putString("managerid", "7").commit();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 11);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 40);
        c.set(Calendar.MILLISECOND, 0);
        // Twenty seconds before noon, so adding 20000 ms reaches the next fix at 12:00:00.
        server.now = c.getTimeInMillis();
    }

    @After
    public void tearDown() {
        TestSupport.destroyActivities();
    }

    private HomeActivity track(String did, String status, Fragment screen) throws Exception {
        // The tracking screens read the vehicle from "didpref" and its state from "statuspref"; an
        // empty id selects every vehicle.
        prefs().edit().putString("didpref", did).putString("statuspref", status).commit();
        HomeActivity activity = home(new Intent());
        // The shared fragment instances held by HomeActivity are reused, so each test swaps them
        // in itself.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
        waitForTracking(activity);
        return activity;
    }

    static GoogleMap map(Fragment screen, int mapId) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(mapId)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void trackedVehicleIsMarkedAndItsTooltipFilled() throws Exception {
        // With "traffic_layer" set to "true" before opening, the map shows traffic.
        prefs().edit().putString("traffic_layer", "true").commit();
        HomeActivity activity = track("1003", "stop", HomeActivity.fragmenttrackingsingle);
        GoogleMap map = map(shown(activity), R.id.map1);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(23.0517, marker.getPosition().latitude, 1e-9);
        assertNotNull(marker.getIcon().getBitmap());
        assertTrue(map.isTrafficEnabled());

        map.getOnMarkerClickListener().onMarkerClick(marker);
        // The tooltip is filled by a request after the tap, so the test waits for the stop time
        // before reading the other fields.
        waitUntil(() -> text(activity, R.id.txtStoptimes).equals("1:35"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rLoyoutTolltip).getVisibility());
        assertEquals("GJ01 BK 1003", text(activity, R.id.tt_v_number));
        assertEquals("55%", text(activity, R.id.ttBaterrys));
        assertEquals("1:35", text(activity, R.id.txtHoldtimes));
        assertEquals("Depot, Naroda Road, Ahmedabad", text(activity, R.id.ttLocation));

        // A tap anywhere else on the map hides the tooltip.
        map.getOnMapClickListener().onMapClick(marker.getPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.rLoyoutTolltip).getVisibility());
    }

    @Test
    public void refreshExtendsTheTrackOnlyWithANewerFix() throws Exception {
        HomeActivity activity = track("1001", "run", HomeActivity.fragmenttrackingsingle);
        FragmentTrackingSingle screen = (FragmentTrackingSingle) shown(activity);
        GoogleMap map = map(screen, R.id.map1);
        LatLng first = map.getMarkers().get(0).getPosition();

        // Only a fix newer than the last one drawn adds a segment to the track.
        server.now += 20000; // 12:00:00, the next fix
        screen.new getRefreshDetailTask().execute();
        waitUntil(() -> !map.getPolylines().isEmpty());
        // Letting 21 seconds pass on the main looper lets the marker finish moving to the new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        LatLng moved = map.getMarkers().get(0).getPosition();
        assertTrue(moved.latitude != first.latitude);

        // Putting the clock 40 s back gives 11:59:20, older than the 12:00:00 fix drawn. The
        // refresh must then leave the single segment and the marker as they were.
        server.now -= 40000; // an older fix: the track stays the one drawn segment, the marker where it was
        screen.new getRefreshDetailTask().execute();
        waitUntil(() -> map.getPolylines().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(1, map.getPolylines().size());
        // The segment's end point is the fix the marker moved to.
        assertEquals(moved.latitude, map.getPolylines().get(0).getPoints().get(1).latitude, 1e-9);
        assertEquals(moved.latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void immobilizeSendsTheCommandBySmsAndRefusesAShortSim() throws Exception {
        Apputils.smsmsglist.clear();
        HomeActivity activity = track("1001", "run", HomeActivity.fragmenttrackingsingle);
        // The SMS commands load into Apputils.smsmsglist; four entries must be there before the
        // dialog is opened.
        waitUntil(() -> Apputils.smsmsglist.size() == 4);
        activity.findViewById(R.id.ttImmobi).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1recharge);
        // The command grid offers two commands, the second being "Release".
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        assertEquals("Release", ((TextView) grid.getChildAt(1)).getText().toString());

        grid.performItemClick(null, 0, 0);
        assertTrue(dialogText().contains("Immobilize for device GJ01 AB 1001"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsmssend).performClick();
        SmsManager sms = SmsManager.getDefault();
        assertEquals("9876500001", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        // The command text is STOP# followed by the vehicle id, sent to the vehicle's admin
        // number.
        assertEquals("STOP#1001", shadowOf(sms).getLastSentTextMessageParams().getText());
        assertEquals("SMS sent successfully.", ShadowToast.getTextOfLatestToast());

        // Vehicle 1003 has no admin number, so choosing a command shows a toast instead of the
        // send dialog.
        prefs().edit().putString("didpref", "1003").commit();
        activity.findViewById(R.id.ttImmobi).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1recharge)).performItemClick(null, 0, 0);
        assertEquals("Admin Mobile No is not available for this device to IMMOBILIZE.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackDrawsTheDayAndMovesAlongIt() throws Exception {
        prefs().edit().putString("didpref", "1002").commit();
        HomeActivity activity = home(new Intent());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, HomeActivity.fragmentplayback).commit();
        GoogleMap map = map(shown(activity), R.id.mapPlayback);
        waitUntil(() -> map.getPolylines().size() == 1);
        // Expects 2160 points, one every 20 seconds from midnight through 11:59:40 inclusive:
        // 43180 s / 20 + 1 = 2160, written here as 11 * 180 + 59 * 3 + 3.
        assertEquals(11 * 180 + 59 * 3 + 3, map.getPolylines().get(0).getPoints().size());

        Marker marker = map.getMarkers().get(0);
        LatLng start = marker.getPosition();
        // One second of main looper time is enough for the playback marker to move off the track's
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(marker.getPosition().latitude != start.latitude);
    }

    @Test
    public void eachOpeningOfPlaybackStartsAtToday() throws Exception {
        prefs().edit().putString("didpref", "1002").commit();
        HomeActivity activity = home(new Intent());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, HomeActivity.fragmentplayback).commit();
        shown(activity);
        activity.findViewById(R.id.btnPlaybackDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date button shows the picked date in yyyy-MM-dd.
        assertEquals("2026-01-05", text(activity, R.id.btnPlaybackDate));

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_abtus));
        shown(activity);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, HomeActivity.fragmentplayback).commit();
        shown(activity);
        // After another screen, reopening playback shows today's date again, not the one picked.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), text(activity, R.id.btnPlaybackDate));
    }

    @Test
    public void leavingTrackingBeforeItsFirstAnswerKeepsTheAppOpen() throws Exception {
        FragmentTrackingSingle screen = (FragmentTrackingSingle) shown(track("1001", "run", HomeActivity.fragmenttrackingsingle));
        // Starts a dashboard request, then leaves the screen with commitNow before the answer
        // arrives; handling that answer must not close the app.
        screen.new getDashboardDetailTask().execute();
        screen.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentAbout()).commitNow();
        // The timer is set once the answer has been drawn. Cancelling it stops it running on after
        // the test.
        waitUntil(() -> screen.timer != null); // the answer came and was drawn
        screen.timer.cancel();
    }

    @Test
    public void allVehiclesAreMarked() throws Exception {
        HomeActivity activity = track("", "run", new FragmentTracking());
        // Manager 7 has five vehicles, each with its own marker.
        assertEquals(5, map(shown(activity), R.id.map1).getMarkers().size());
    }

    @Test
    public void vehiclesOnRoundCoordinatesAreMarked() throws Exception {
        // Manager 8's two vehicles include one at latitude 19.2; a coordinate with so few decimals
        // must still be placed.
        prefs().edit().putString("managerid", "8").commit();
        HomeActivity activity = track("", "stop", new FragmentTracking());
        GoogleMap map = map(shown(activity), R.id.map1);
        assertEquals(2, map.getMarkers().size());
        assertEquals(19.2, map.getMarkers().get(1).getPosition().latitude, 1e-9);
    }

    @Test
    public void allVehiclesRefreshKeepsEachAtItsFixAndTheTappedTooltip() throws Exception {
        HomeActivity activity = track("", "run", new FragmentTracking());
        FragmentTracking screen = (FragmentTracking) shown(activity);
        GoogleMap map = map(screen, R.id.map1);
        double first = map.getMarkers().get(0).getPosition().latitude;
        // Taps the third marker, vehicle GJ01 BK 1003, so the tooltip must still name it after the
        // refresh.
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(2));

        server.now += 20000; // the two moving vehicles step on
        screen.new getRefreshDetailTask().execute();
        waitUntil(() -> map.getMarkers().get(0).getPosition().latitude != first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Set<Double> places = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            places.add(marker.getPosition().latitude);
        }
        // Five distinct latitudes show each marker at its own fix rather than several drawn on one
        // place. The all-vehicles map draws no track lines.
        assertEquals(5, places.size());
        assertTrue(map.getPolylines().isEmpty());
        assertEquals("GJ01 BK 1003", text(activity, R.id.tt_v_number));
    }

    @Test
    public void allVehiclesTooltipShowsTheTappedVehiclesKmToday() throws Exception {
        HomeActivity activity = track("1003", "run", new FragmentTracking());
        GoogleMap map = map(shown(activity), R.id.map1);
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // Asks the stub server directly for vehicle 1001's km today by filling the totalkm_list
        // placeholders. That value must then appear in the tooltip.
        String km = new JSONArray(CustomHttpClient.executeHttpGet(Apputils.totalkm_list.replace("<dd>", "1001")
                .replace("<sdt>", today).replace("<edt>", today))).getJSONObject(0).getString("todaytotalkm");
        assertTrue(Double.parseDouble(km) > 0);
        // The first marker is vehicle 1001, even though didpref names 1003; the tooltip follows
        // the tapped marker.
        waitUntil(() -> text(activity, R.id.ttDistance).equals(km));
    }

    @Test
    public void backFromAllVehiclesGoesToTheDashboard() throws Exception {
        // A value of 11 marks that a vehicle was earlier tracked from the stop list. Back from the
        // all-vehicles screen must still go to the dashboard.
        Apputils.pageposfromback = 11; // a vehicle was tracked from the stop list before
        HomeActivity activity = home(new Intent());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_tracking));
        waitForTracking(activity);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof FragmentDashboard);
    }

    @Test
    public void alertPlaceIsMarked() throws Exception {
        HomeActivity activity = home(new Intent());
        Fragment screen = new FragmentTrackingSingleAlert();
        Bundle args = new Bundle();
        // The alert screen takes its place as one "lat,long" string argument, plus the vehicle
        // name and address.
        args.putString("latlong", "23.0225,72.5714");
        args.putString("dname", "GJ01 AB 1001");
        args.putString("address", "Head Office, Ashram Road, Ahmedabad");
        screen.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
        GoogleMap map = map(shown(activity), R.id.mapAlert);

        // The longitude after the comma is parsed into the marker, and the vehicle name becomes
        // its title.
        assertEquals(72.5714, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals("GJ01 AB 1001", map.getMarkers().get(0).getTitle());
        assertTrue(text(activity, R.id.txtAlertPlace).contains("Head Office"));
    }
}
