/*
 * Reuses the running-vehicle list with the stopped list URL, Back position 11 and status "stop".
 */
package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * The stopped vehicles.
 */
public class FragmentStop extends FragmentRunning {

    public FragmentStop() {
        listUrl = Apputils.stop_car_list;
        backPosition = 11;
        statusPref = "stop";
    }
}
