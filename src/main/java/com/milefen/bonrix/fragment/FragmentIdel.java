/*
 * Reuses the running-vehicle list with the idle list URL, Back position 12 and status "idle".
 */
package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * The idle vehicles.
 */
public class FragmentIdel extends FragmentRunning {

    public FragmentIdel() {
        listUrl = Apputils.ideal_car_list;
        backPosition = 12;
        statusPref = "idle";
    }
}
