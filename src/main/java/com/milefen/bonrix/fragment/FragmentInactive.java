package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * The vehicles that send no data.
 */
public class FragmentInactive extends FragmentRunning {

    public FragmentInactive() {
        listUrl = Apputils.dead_car_list;
        backPosition = 13;
        statusPref = "inactive";
    }
}
