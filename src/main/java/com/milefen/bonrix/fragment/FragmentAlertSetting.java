/*
 * Switch tab for the manager's alert types: rows load from the manager's alert list, and each
 * toggle sends that alert's id with "on" or "off".
 */
package com.milefen.bonrix.fragment;

import android.os.Bundle;

import com.milefen.bonrix.util.Apputils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager's alert types, each switched on or off.
 */
public class FragmentAlertSetting extends BaseSettingFragment {

    /**
     * The given position is stored in the arguments under "position".
     */
    public static FragmentAlertSetting newInstance(String position) {
        FragmentAlertSetting fragment = new FragmentAlertSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String loadUrl() {
        return Apputils.all_Alert_Url.replace("<mid>", enc(mid));
    }

    @Override
    protected String changeUrl(JSONObject row, String value) throws JSONException {
        // value is "on" or "off" from the switch row, and the alert is found by the row's alertId.
        return Apputils.change_alertList_setting.replace("<mid>", enc(mid)).replace("<on,off>", value)
                .replace("<alertId>", row.getString("alertId"));
    }
}
