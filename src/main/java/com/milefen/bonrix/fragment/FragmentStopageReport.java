package com.milefen.bonrix.fragment;

import android.support.v4.app.Fragment;

import com.milefen.bonrix.activity.HomeActivity;

/**
 * Each vehicle's summary for the dates; a tap opens its stops.
 */
public class FragmentStopageReport extends FragmentTravelReport {

    public FragmentStopageReport() {
        title = "Stoppage Report";
    }

    @Override
    protected Fragment details() {
        return HomeActivity.fragmentstopagedetails;
    }
}
