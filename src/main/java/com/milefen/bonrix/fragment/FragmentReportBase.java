package com.milefen.bonrix.fragment;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.api.CustomHttpClient;
import com.milefen.bonrix.model.ModelClassDeviceNameAll;
import com.milefen.bonrix.util.Apputils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * What the report screens share: the manager's vehicles to choose from, a from and a to date (kept
 * under "frmdtpref" and "todtpref", today by default), a Show button, and the rows the server
 * returns, each field as "name: value". Each report gives its request, and its title and own field.
 */
public abstract class FragmentReportBase extends BaseFragment {

    /** Where Back goes: 6 to the report list, 60/61 to the travel/stoppage report. */
    protected int backPosition = 6;
    protected String title = "Report";
    protected boolean choosesDevice = true;
    /** Details screens show their rows at once, for the vehicle in "didpref". */
    protected boolean showAtOnce;
    protected String mid;
    protected SharedPreferences prefs;
    protected EditText edField;
    protected Spinner spinnerField;
    protected final List<JSONObject> rows = new ArrayList<>();

    private Spinner spinnerDevice;
    private ListView lvReport;
    private TextView txtEmpty;

    /** The request for the report, with the dates as yyyy-MM-dd. */
    protected abstract String reportUrl(String from, String to);

    /** Called when a row is tapped; details screens open from here. */
    protected void onRowClick(JSONObject row) throws JSONException {
    }

    /** Called once the screen is built, to set up the report's own field. */
    protected void prepare() {
    }

    protected static String enc(String value) {
        return URLEncoder.encode(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report, container, false);
        Apputils.pagepos = backPosition;
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText(title);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mid = prefs.getString("managerid", "");

        spinnerDevice = (Spinner) rootView.findViewById(R.id.spinnerReportDevice);
        edField = (EditText) rootView.findViewById(R.id.edReportField);
        spinnerField = (Spinner) rootView.findViewById(R.id.spinnerReportField);
        lvReport = (ListView) rootView.findViewById(R.id.lvReport);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtReportEmpty);
        bindDate((Button) rootView.findViewById(R.id.btnFromDate), Apputils.FROM_DATE_PREFERENCE);
        bindDate((Button) rootView.findViewById(R.id.btnToDate), Apputils.TO_DATE_PREFERENCE);
        rootView.findViewById(R.id.btnShowReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    onRowClick(rows.get(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        spinnerDevice.setVisibility(choosesDevice ? View.VISIBLE : View.GONE);
        if (choosesDevice) {
            if (Apputils.alldevicelist.isEmpty()) {
                new getReportTask(true).execute(Apputils.getdevice_name_all.replace("<mid>", enc(mid)));
            } else {
                showDevices();
            }
        }
        prepare();
        if (showAtOnce) {
            show();
        }
        return rootView;
    }

    private void bindDate(final Button button, final String key) {
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        button.setText(prefs.getString(key, today));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] date = prefs.getString(key, today).split("-");
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String picked = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                        prefs.edit().putString(key, picked).commit();
                        button.setText(picked);
                    }
                }, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2])).show();
            }
        });
    }

    protected String date(String key) {
        return prefs.getString(key, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
    }

    /** The did of the chosen vehicle, "" while none is listed. */
    protected String did() {
        int position = spinnerDevice.getSelectedItemPosition();
        return position >= 0 && position < Apputils.alldevicelist.size() ? Apputils.alldevicelist.get(position).getDid() : "";
    }

    protected void show() {
        new getReportTask(false).execute(reportUrl(date(Apputils.FROM_DATE_PREFERENCE), date(Apputils.TO_DATE_PREFERENCE)));
    }

    /** Opens another screen in place of this one. */
    protected void open(Fragment screen) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
    }

    private void showDevices() {
        List<String> names = new ArrayList<>();
        for (ModelClassDeviceNameAll device : Apputils.alldevicelist) {
            names.add(device.getDname());
        }
        spinnerDevice.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    private void showRows(String result) {
        rows.clear();
        List<String> lines = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject row = jArray.getJSONObject(i);
                StringBuilder line = new StringBuilder();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    line.append(line.length() > 0 ? "\n" : "").append(key).append(": ").append(row.getString(key));
                }
                rows.add(row);
                lines.add(line.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lvReport.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
        txtEmpty.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches the vehicle list or the report's rows.
     */
    public class getReportTask extends AsyncTask<String, Void, String> {
        private final boolean devices;

        getReportTask(boolean devices) {
            this.devices = devices;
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
        protected void onPostExecute(String result) {
            if (getActivity() == null) {
                return;
            }
            if (!devices) {
                showRows(result);
                return;
            }
            try {
                JSONArray jArray = new JSONArray(result);
                Apputils.alldevicelist.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    ModelClassDeviceNameAll device = new ModelClassDeviceNameAll();
                    device.setDid(jArray.getJSONObject(i).getString("did"));
                    device.setDname(jArray.getJSONObject(i).getString("dname"));
                    Apputils.alldevicelist.add(device);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showDevices();
        }
    }
}
