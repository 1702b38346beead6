/*
 * Works like the vehicle-level value screen, but every request is keyed by the manager id. Rows
 * come from the manager advance-setting list, and each edited value is saved against the row's
 * settingalertId. Reset sends the manager reset request.
 */
package com.milefen.bonrix.fragment;

import android.os.Bundle;

import com.milefen.bonrix.util.Apputils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager-level alert values, saved one by one, and Reset to the defaults.
 */
public class FragmentManagerAdSetting extends BaseSettingFragment {

    public static FragmentManagerAdSetting newInstance(String position) {
        FragmentManagerAdSetting fragment = new FragmentManagerAdSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentManagerAdSetting() {
        valueKey = "alertvalue";
        switches = false;
    }

    @Override
    protected String loadUrl() {
        return Apputils.managerAdvanceSetting_Url.replace("<mid>", enc(mid));
    }

    @Override
    protected String changeUrl(JSONObject row, String value) throws JSONException {
        // Only the manager id and the value are encoded; settingalertId is taken from the row as
        // it is. A row without that key makes getString throw JSONException.
        return Apputils.ad_managerlevelsettung_url.replace("<mid>", enc(mid))
                .replace("<settingalertId>", row.getString("settingalertId")).replace("<alertvalue>", enc(value));
    }

    @Override
    protected String resetUrl() {
        return Apputils.ad_managerlevelReset_url.replace("<mid>", enc(mid));
    }
}
