/*
 * Lists the manager's vehicles, naming each by "dname" and reading its on/off state from
 * "devicealert". A change goes out through changeUrl for the row that was changed.
 */
package com.milefen.bonrix.fragment;

import android.os.Bundle;

import com.milefen.bonrix.util.Apputils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager's vehicles, each with its alerts switched on or off.
 */
public class FragmentDeviceSetting extends BaseSettingFragment {

    public static FragmentDeviceSetting newInstance(String position) {
        FragmentDeviceSetting fragment = new FragmentDeviceSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentDeviceSetting() {
        nameKey = "dname";
        valueKey = "devicealert";
    }

    @Override
    protected String loadUrl() {
        return Apputils.all_DeviceAlert_Url.replace("<mid>", enc(mid));
    }

    @Override
    protected String changeUrl(JSONObject row, String value) throws JSONException {
        // Unlike the per-vehicle screens, the vehicle id comes from the tapped row itself. The
        // on/off value is put in as given, without encoding.
        return Apputils.change_device_alert_setting.replace("<did>", enc(row.getString("did"))).replace("<on,off>", value);
    }
}
