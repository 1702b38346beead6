package com.milefen.bonrix.fragment;

import com.milefen.bonrix.util.Apputils;

/**
 * All the manager's vehicles; their status is not in the list, so tracking shows no-data icons.
 */
public class FragmentTotal extends FragmentRunning {

    public FragmentTotal() {
        listUrl = Apputils.device_list;
        backPosition = 14;
        statusPref = "total";
    }
}
