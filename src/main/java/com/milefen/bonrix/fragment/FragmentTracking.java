package com.milefen.bonrix.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.milefen.bonrix.R;
import com.milefen.bonrix.util.Apputils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Live tracking of all the manager's vehicles, on the single-vehicle screen's map, tooltip and
 * refresh.
 */
public class FragmentTracking extends FragmentTrackingSingle {

    private TextView ttDistance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Opened from the drawer, not from a status list, so Back goes to the dashboard.
        Apputils.pageposfromback = 0;
        ttDistance = (TextView) rootView.findViewById(R.id.ttDistance);
        return rootView;
    }

    @Override
    protected String vehiclesUrl(SharedPreferences prefs, String did) {
        return new String(Apputils.device_list).replaceAll("<mid>", URLEncoder.encode(prefs.getString("managerid", "")));
    }

    /**
     * Each vehicle's marker goes to its own latest fix, as on the first load: extending one track
     * would join different vehicles.
     */
    @Override
    void refreshMap() {
        reloadMap(false);
    }

    /**
     * The tooltip shows the tapped vehicle's km for today, once the server has answered.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean handled = super.onMarkerClick(marker);
        new getKMDetailTask() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                ttDistance.setText("" + ttlkm);
            }
        }.execute(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        return handled;
    }
}
