/*
 * Shared base for report screens. onCreateView builds the vehicle chooser, two date buttons stored
 * in preferences and a Show button, then calls prepare, loadField and, for details screens, show.
 * Each of the three requests goes through getReportTask, whose kind (devices, field choices or
 * rows) decides what onPostExecute does with the text. The vehicle list lives in
 * Apputils.alldevicelist, shared across screens, and the multi-vehicle choice lives in
 * selecDevPosition and selectedDevList. The rows list keeps the parsed JSON in the same order as
 * the shown lines, so a tapped position finds its row.
 */
package com.milefen.bonrix.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
 * returns, each field as "name: value". Each report gives its request, and its title and own field
 * (a number, or a choice the server lists).
 */
public abstract class BaseReportFragment extends BaseFragment {

    /** Where Back goes: 6 to the report list, 60/61 to the travel/stoppage report. */
    protected int backPosition = 6;
    /**
     * Toolbar text set when the screen is built; subclasses change it before onCreateView runs.
     */
    protected String title = "Report";
    /**
     * When false, no vehicle spinner is shown and the device list is never fetched.
     */
    protected boolean choosesDevice = true;
    /** Reports on several vehicles at once choose them in a list (Apputils.selectedDevList). */
    protected boolean severalDevices;
    /** Where the choices of the report's own field come from, and their key. */
    protected String fieldKey;
    /** Details screens show their rows at once, for the vehicle in "didpref". */
    protected boolean showAtOnce;
    /**
     * Manager id from the "managerid" preference, or "" when none is stored.
     */
    protected String mid;
    protected SharedPreferences prefs;
    protected EditText edField;
    protected Spinner spinnerField;
    /**
     * Parsed rows in display order; onRowClick gets rows.get(position), so this list and the shown
     * lines must stay in step.
     */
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

    /** The request for the choices of the report's own field, or null when it has none. */
    protected String fieldUrl() {
        return null;
    }

    protected static String enc(String value) {
        return URLEncoder.encode(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report, container, false);
        // Records where Back should go for this screen.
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
        // Single-vehicle reports use the spinner; multi-vehicle reports hide it and show the
        // Choose button instead.
        spinnerDevice.setVisibility(choosesDevice && !severalDevices ? View.VISIBLE : View.GONE);
        spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the vehicle reloads the field choices, since they may depend on the
                // chosen vehicle.
                loadField();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Button btnDevices = (Button) rootView.findViewById(R.id.btnReportDevices);
        btnDevices.setVisibility(severalDevices ? View.VISIBLE : View.GONE);
        btnDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDevices();
            }
        });
        if (choosesDevice) {
            // The device list is fetched only when the shared cache is empty; otherwise the cached
            // names fill the spinner at once.
            if (Apputils.alldevicelist.isEmpty()) {
                new getReportTask(DEVICES).execute(Apputils.getdevice_name_all.replace("<mid>", enc(mid)));
            } else {
                showDevices();
            }
        }
        // prepare runs before loadField so a subclass can set fieldKey and its field before any
        // choices are requested.
        prepare();
        // On a first visit the spinner is still empty, so did() is "" and a device-choosing report
        // skips this call; the first selection after the list arrives calls loadField again.
        loadField();
        if (showAtOnce) {
            show();
        }
        return rootView;
    }

    private void bindDate(final Button button, final String key) {
        // Today's date is worked out once, when the button is bound, and is the default until a
        // date is picked.
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        button.setText(prefs.getString(key, today));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored "yyyy-MM-dd" text is split into three parts; DatePickerDialog months
                // run from 0, so a stored month of 03 is passed as 2.
                String[] date = prefs.getString(key, today).split("-");
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The month is turned back to 1-based and zero-padded, so a picked month
                        // of 2 and day 5 give "-03-05".
                        String picked = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                        // commit writes the date before the button is updated, so a later date()
                        // call reads the new value.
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
        // The spinner position indexes the shared device list; a position outside it (-1 while
        // nothing is selected) gives "".
        return position >= 0 && position < Apputils.alldevicelist.size() ? Apputils.alldevicelist.get(position).getDid() : "";
    }

    /** The dids of the vehicles chosen in the list, joined with commas. */
    protected String dids() {
        return Apputils.arrayToString(Apputils.selectedDevList.toArray(new String[0]));
    }

    private void chooseDevices() {
        // The dialog starts from the saved choice: index i is checked when selecDevPosition holds
        // i.
        final String[] names = new String[Apputils.alldevicelist.size()];
        final boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = Apputils.alldevicelist.get(i).getDname();
            checked[i] = Apputils.selecDevPosition.contains(i);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("Choose vehicles")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both lists are rebuilt together from the checked flags, so each saved
                        // position matches the did beside it.
                        Apputils.selecDevPosition.clear();
                        Apputils.selectedDevList.clear();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                Apputils.selecDevPosition.add(i);
                                Apputils.selectedDevList.add(Apputils.alldevicelist.get(i).getDid());
                            }
                        }
                    }
                })
                .show();
    }

    private void loadField() {
        // Field choices are fetched only when the report has a field URL and no single vehicle is
        // needed, the report is multi-vehicle, or a vehicle is chosen.
        if (fieldUrl() != null && (!choosesDevice || severalDevices || did().length() > 0)) {
            new getReportTask(FIELD).execute(fieldUrl());
        }
    }

    protected void show() {
        // Dates are read fresh from preferences, so the request uses whatever was last picked.
        new getReportTask(ROWS).execute(reportUrl(date(Apputils.FROM_DATE_PREFERENCE), date(Apputils.TO_DATE_PREFERENCE)));
    }

    /** Opens another screen in place of this one. */
    protected void open(Fragment screen) {
        // The new screen takes content_frame without a back stack entry.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
    }

    private void showDevices() {
        List<String> names = new ArrayList<>();
        for (ModelClassDeviceNameAll device : Apputils.alldevicelist) {
            names.add(device.getDname());
        }
        spinnerDevice.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    /**
     * Every answer replaces what was shown before; an empty or unparsable answer leaves no lines
     * and shows the empty text.
     */
    private void showRows(String result) {
        rows.clear();
        List<String> lines = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(result);
            // If a row fails to parse, the rows read before it are still shown, and rows and lines
            // stay the same length.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject row = jArray.getJSONObject(i);
                StringBuilder line = new StringBuilder();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Fields are joined in key order, one to a line, so {"speed":"40","km":"12"}
                    // shows as "speed: 40" over "km: 12".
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
     * Request kinds for getReportTask, chosen when it is created.
     */
    private static final int DEVICES = 0, FIELD = 1, ROWS = 2;

    /**
     * Fetches the vehicle list, the choices of the report's field, or the report's rows.
     */
    public class getReportTask extends AsyncTask<String, Void, String> {
        /**
         * Which of DEVICES, FIELD or ROWS this task fetches, which decides how onPostExecute uses
         * the answer.
         */
        private final int what;

        getReportTask(int what) {
            this.what = what;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request returns "", which then fails to parse and shows as empty.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have left its activity while the request ran, so nothing is touched
            // then.
            if (getActivity() == null) {
                return;
            }
            if (what == ROWS) {
                showRows(result);
                return;
            }
            try {
                JSONArray jArray = new JSONArray(result);
                if (what == FIELD) {
                    List<String> choices = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        // Each choice is the fieldKey value of one object in the answer.
                        choices.add(jArray.getJSONObject(i).getString(fieldKey));
                    }
                    spinnerField.setVisibility(View.VISIBLE);
                    spinnerField.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, choices));
                    return;
                }
                // The shared cache is emptied before it is filled; if parsing stops partway, only
                // the vehicles read so far stay cached.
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
            // The spinner is refilled even after a parse error, from whatever the cache holds.
            showDevices();
        }
    }
}
