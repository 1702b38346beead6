/*
 * Loads one day's points for the vehicle in "didpref" and moves a marker along them. Each load
 * starts when the map is ready or a date is picked, and first cancels the running replay.
 * getPlaybackTask then fetches the day and redraws the line and marker. The replay Runnable moves
 * the marker one point per STEP_MS through the Handler until the points run out.
 */
package com.milefen.bonrix.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.api.CustomHttpClient;
import com.milefen.bonrix.util.Apputils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Replays the day's track of the vehicle in "didpref": the points are drawn as a line, then a
 * marker moves along them. Each opening starts at today; the user may pick another day.
 */
public class Playback extends BaseFragment implements OnMapReadyCallback {

    /** Time between two steps of the replay, in milliseconds. */
    private static final long STEP_MS = 200;

    /**
     * Reset to the current time in onCreateView, so each new view starts at today rather than the
     * last picked day.
     */
    private final Calendar day = Calendar.getInstance();
    private final Handler handler = new Handler();
    private final List<LatLng> points = new ArrayList<>();
    /**
     * The caption for the point at the same index in points, shown by the replay as the marker
     * reaches it.
     */
    private final List<String> times = new ArrayList<>();
    private GoogleMap googleMap;
    private Button btnDate;
    private TextView txtInfo;
    private Marker marker;
    /**
     * Index of the next point to show; set back to 0 for each loaded day.
     */
    private int step;

    private final Runnable replay = new Runnable() {
        @Override
        public void run() {
            // Stops when no marker exists, either because there is no data or a reload cleared it,
            // or when the last point has passed. With 5 points at 200 ms, the replay takes about
            // one second.
            if (marker == null || step >= points.size()) {
                return;
            }
            marker.setPosition(points.get(step));
            txtInfo.setText(times.get(step));
            step++;
            // Reposts itself, so only removeCallbacks ends the chain early.
            handler.postDelayed(this, STEP_MS);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playback, container, false);
        Apputils.pagepos = 4;
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Playback");
        day.setTimeInMillis(System.currentTimeMillis());

        btnDate = (Button) rootView.findViewById(R.id.btnPlaybackDate);
        txtInfo = (TextView) rootView.findViewById(R.id.txtPlaybackInfo);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months count from 0, as Calendar's do, so the values go
                        // straight into set.
                        day.set(year, month, dayOfMonth);
                        load();
                    }
                }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapPlayback)).getMapAsync(this);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The first load waits for the map, because onPostExecute draws on it and returns early
        // while googleMap is null.
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the replay so it no longer updates the marker and text of a destroyed view.
        handler.removeCallbacks(replay);
    }

    private void load() {
        // Cancels the previous day's replay before its points are cleared and replaced.
        handler.removeCallbacks(replay);
        // Locale.US keeps the digits ASCII; the same string is shown on the button and sent as
        // both the start and the end date.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        btnDate.setText(date);
        txtInfo.setText("Loading...");
        new getPlaybackTask().execute(date);
    }

    /**
     * Fetches the day's points of the vehicle in "didpref".
     */
    public class getPlaybackTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String out = "";
            try {
                String did = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("didpref", "");
                // The same date fills both "<sdt>" and "<edt>", so one call covers one day. A
                // failed request leaves out as the empty string.
                out = CustomHttpClient.executeHttpGet(Apputils.playback_list.replace("<dd>", URLEncoder.encode(did))
                        .replace("<sdt>", params[0]).replace("<edt>", params[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return out;
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have left its activity during the request. A date picked before the
            // map is ready gives a response with nowhere to draw.
            if (getActivity() == null || googleMap == null) {
                return;
            }
            points.clear();
            times.clear();
            try {
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject point = jArray.getJSONObject(i);
                    // Each point's "latlang" is split at the comma into latitude and longitude. An
                    // entry that fails to parse ends the loop, and points already added are kept.
                    String[] latlang = point.getString("latlang").split(",");
                    points.add(new LatLng(Double.parseDouble(latlang[0]), Double.parseDouble(latlang[1])));
                    times.add(point.getString("ddate") + "  " + point.getString("speed") + " km/h");
                }
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
            }
            // Removes the previous day's line and marker. Nulling marker makes any stray replay
            // callback stop at once.
            googleMap.clear();
            marker = null;
            if (points.isEmpty()) {
                txtInfo.setText("No data for this day.");
                return;
            }
            // The whole day is drawn as one blue line, 5 px wide, before the marker starts at the
            // first point.
            googleMap.addPolyline(new PolylineOptions().add(points.toArray(new LatLng[0])).width(5.0f).color(Color.BLUE));
            marker = googleMap.addMarker(new MarkerOptions().position(points.get(0)).title("Playback"));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 15.0f), 2000, null);
            // The replay restarts from the first point; post runs it on the handler's thread
            // without delay.
            step = 0;
            handler.post(replay);
        }
    }
}
