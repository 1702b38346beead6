/*
 * Shows the rows under "alerts" from the manager's device alert list. Each alert type is switched
 * on or off for the vehicle held in the base class's device field.
 */
package com.milefen.bonrix.fragment;

import android.os.Bundle;

import com.milefen.bonrix.util.Apputils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chosen vehicle's alert types, each switched on or off.
 */
public class FragmentDeviceWiseAlertSetting extends BaseSettingFragment {

    public static FragmentDeviceWiseAlertSetting newInstance(String position) {
        FragmentDeviceWiseAlertSetting fragment = new FragmentDeviceWiseAlertSetting();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentDeviceWiseAlertSetting() {
        rowsKey = "alerts";
    }

    @Override
    protected String loadUrl() {
        return Apputils.all_DeviceAlert_Url.replace("<mid>", enc(mid));
    }

    @Override
    protected String changeUrl(JSONObject row, String value) throws JSONException {
        // Only the vehicle id is encoded. The on/off value and the row's alertId are inserted as
        // they are, and getString throws JSONException if a row has no "alertId".
        return Apputils.devicewise_onoff_url.replace("<did>", enc(device.getString("did"))).replace("<on,off>", value)
                .replace("<alertId>", row.getString("alertId"));
    }
}
