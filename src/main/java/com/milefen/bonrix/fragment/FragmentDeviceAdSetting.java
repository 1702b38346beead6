/*
 * Sets up the shared settings screen for one chosen vehicle's numeric alert values. The
 * constructor points it at the "values" rows and their "alertvalue" field, with switches turned
 * off. The three overrides build the load, save and reset requests that the base class sends.
 */
package com.milefen.bonrix.fragment;

import android.os.Bundle;

import com.milefen.bonrix.util.Apputils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chosen vehicle's alert values, saved one by one, and Reset to the manager's.
 */
public class FragmentDeviceAdSetting extends BaseSettingFragment {

    public static FragmentDeviceAdSetting newInstance(String position) {
        FragmentDeviceAdSetting fragment = new FragmentDeviceAdSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentDeviceAdSetting() {
        rowsKey = "values";
        valueKey = "alertvalue";
        switches = false;
    }

    @Override
    protected String loadUrl() {
        return Apputils.all_DeviceAlert_Url.replace("<mid>", enc(mid));
    }

    @Override
    protected String changeUrl(JSONObject row, String value) throws JSONException {
        // The vehicle id comes from the base class's device field, not from the row. The row
        // supplies only its settingalertId, which goes into the URL without encoding.
        return Apputils.ad_devicelevelsetting_url.replace("<did>", enc(device.getString("did")))
                .replace("<settingalertId>", row.getString("settingalertId")).replace("<alertvalue>", enc(value));
    }

    @Override
    protected String resetUrl() throws JSONException {
        return Apputils.ad_devicelevelReset_url.replace("<did>", enc(device.getString("did")));
    }
}
