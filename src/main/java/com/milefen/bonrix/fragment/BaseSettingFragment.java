package com.milefen.bonrix.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.milefen.bonrix.R;
import com.milefen.bonrix.adapter.SettingRowAdapter;
import com.milefen.bonrix.api.CustomHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * What the alert setting tabs share: the rows from the server, each with a switch or a value that is
 * sent back when changed. A tab whose rows belong to one vehicle (rowsKey) first shows the
 * manager's vehicles to choose from; a tab with a reset request shows a Reset button.
 */
public abstract class BaseSettingFragment extends BaseFragment {

    protected String mid;
    /** The vehicle chosen, for the tabs that choose one. */
    protected JSONObject device;
    /** Keys of a row's name and value, and of a vehicle's rows (null when the answer is the rows). */
    protected String nameKey = "alertName";
    protected String valueKey = "status";
    protected String rowsKey;
    protected boolean switches = true;

    private Spinner spinnerDevice;
    private ListView lvSetting;
    private final List<JSONObject> rows = new ArrayList<>();
    private int chosen;

    /** The request for what the tab shows. */
    protected abstract String loadUrl();

    /** The request that stores a row's new value. */
    protected abstract String changeUrl(JSONObject row, String value) throws JSONException;

    /** The request that brings the defaults back, or null when the tab has none. */
    protected String resetUrl() throws JSONException {
        return null;
    }

    protected static String enc(String value) {
        return URLEncoder.encode(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_tab, container, false);
        mid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("managerid", "");
        spinnerDevice = (Spinner) rootView.findViewById(R.id.spinnerDevice);
        lvSetting = (ListView) rootView.findViewById(R.id.lvSetting);
        Button btnReset = (Button) rootView.findViewById(R.id.btnReset);
        btnReset.setVisibility(switches ? View.GONE : View.VISIBLE);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new SettingTask(false).execute(resetUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        new SettingTask(true).execute(loadUrl());
        return rootView;
    }

    /**
     * The pager keeps the other tab alive, and a vehicle's values fall back to its manager's, so a
     * values tab loads again each time it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !switches && getView() != null) {
            new SettingTask(true).execute(loadUrl());
        }
    }

    private void showAnswer(String answer) throws JSONException {
        final JSONArray array = new JSONArray(answer);
        if (rowsKey == null) {
            showRows(array);
            return;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getJSONObject(i).getString("dname"));
        }
        spinnerDevice.setVisibility(View.VISIBLE);
        spinnerDevice.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    chosen = position;
                    device = array.getJSONObject(position);
                    showRows(device.getJSONArray(rowsKey));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (chosen < names.size()) {
            spinnerDevice.setSelection(chosen);
            device = array.getJSONObject(chosen);
            showRows(device.getJSONArray(rowsKey));
        }
    }

    private void showRows(JSONArray array) throws JSONException {
        rows.clear();
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            rows.add(row);
            names.add(row.getString(nameKey) + (row.has("unit") && row.getString("unit").length() > 0 ? " (" + row.getString("unit") + ")" : ""));
            values.add(row.getString(valueKey));
        }
        lvSetting.setAdapter(new SettingRowAdapter(getActivity(), names, values, switches, new SettingRowAdapter.OnRowChange() {
            @Override
            public void changed(int position, String value) {
                try {
                    new SettingTask(false).execute(changeUrl(rows.get(position), value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Loads the rows, or sends a change and then loads them again.
     */
    private class SettingTask extends AsyncTask<String, Void, String> {
        private final boolean load;

        SettingTask(boolean load) {
            this.load = load;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (getActivity() == null) {
                return;
            }
            try {
                if (load) {
                    showAnswer(s);
                } else {
                    Toast.makeText(getActivity(), Integer.parseInt(s.trim()) > 0 ? "Alert Successfully Saved." : "Not saved.", Toast.LENGTH_SHORT).show();
                    if (!switches) {
                        new SettingTask(true).execute(loadUrl());
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
