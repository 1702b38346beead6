package com.milefen.bonrix.fragment;

import android.content.SharedPreferences;

import com.milefen.bonrix.util.Apputils;

import java.net.URLEncoder;

/**
 * Live tracking of all the manager's vehicles, on the single-vehicle screen's map, tooltip and
 * refresh.
 */
public class FragmentTracking extends FragmentTrackingSingle {

    @Override
    protected String vehiclesUrl(SharedPreferences prefs, String did) {
        return new String(Apputils.device_list).replaceAll("<mid>", URLEncoder.encode(prefs.getString("managerid", "")));
    }
}
