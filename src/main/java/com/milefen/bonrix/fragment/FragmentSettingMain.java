/*
 * Builds the app settings screen from the default shared preferences. The start-screen spinner and
 * three switches start from stored strings, and each change is written back at once with commit.
 * bind ties one switch to one key and its default, storing "true" or "false".
 */
package com.milefen.bonrix.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.util.Apputils;

/**
 * The app's own settings: the start screen ("0" dashboard, "1" vehicle status, "2" live tracking),
 * the traffic layer, and vibrate and sound on alerts, each stored as a string.
 */
public class FragmentSettingMain extends BaseFragment {

    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_main, container, false);
        Apputils.pagepos = 2;
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("App Settings");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Spinner startScreen = (Spinner) rootView.findViewById(R.id.spinnerStartScreen);
        // The stored string is the spinner position itself, so "1" selects the second entry.
        // Passing false sets the selection without animation.
        startScreen.setSelection(Integer.parseInt(prefs.getString(Apputils.STARTUPSCREEN, "0")), false);
        startScreen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored as text, in the same form that is parsed above.
                prefs.edit().putString(Apputils.STARTUPSCREEN, String.valueOf(position)).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Traffic starts off but vibrate and sound start on until the user changes them.
        bind(rootView, R.id.switchTraffic, Apputils.TRAFFIC_LAYER, "false");
        bind(rootView, R.id.switchVibrate, Apputils.VIBRATE, "true");
        bind(rootView, R.id.switchSound, Apputils.SOUND, "true");
        return rootView;
    }

    private void bind(View rootView, int id, final String key, String byDefault) {
        Switch onOff = (Switch) rootView.findViewById(id);
        // The default applies only when the key is absent. Any stored value other than "true", in
        // any letter case, leaves the switch off.
        onOff.setChecked(prefs.getString(key, byDefault).equalsIgnoreCase("true"));
        onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // String.valueOf yields "true" or "false", the form the line above reads back.
                prefs.edit().putString(key, String.valueOf(isChecked)).commit();
            }
        });
    }
}
