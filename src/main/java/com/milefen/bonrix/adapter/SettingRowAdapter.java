/*
 * Setting rows, in one of two modes picked at construction: a name with an on/off switch, or a
 * name with an editable value and a Save button. names and values are parallel lists read by
 * position. Each change goes to OnRowChange with that position, so the caller can look up its own
 * row data.
 */
package com.milefen.bonrix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.milefen.bonrix.R;

import java.util.List;

/**
 * Rows of the alert setting tabs: a name with an on/off switch, or a name with a value and its Save
 * button. A change is handed to the listener with the row's position.
 */
public class SettingRowAdapter extends BaseAdapter {

    /**
     * Gets the row position and the new value: "on" or "off" in switch mode, or the trimmed text
     * in value mode.
     */
    public interface OnRowChange {
        void changed(int position, String value);
    }

    private final LayoutInflater inflater;
    private final List<String> names;
    private final List<String> values;
    private final boolean switches;
    private final OnRowChange listener;

    public SettingRowAdapter(Context context, List<String> names, List<String> values, boolean switches, OnRowChange listener) {
        inflater = LayoutInflater.from(context);
        this.names = names;
        this.values = values;
        this.switches = switches;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView, so no listener from
        // an earlier position stays attached to a reused view.
        View view = inflater.inflate(R.layout.row_setting, parent, false);
        ((TextView) view.findViewById(R.id.txtSettingName)).setText(names.get(position));
        Switch onOff = (Switch) view.findViewById(R.id.switchSetting);
        final EditText value = (EditText) view.findViewById(R.id.edSettingValue);
        View save = view.findViewById(R.id.btnSettingSave);
        if (switches) {
            value.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            // Only "on", in any case, starts checked. The state is set before the listener is
            // attached, so the starting value does not fire a change.
            onOff.setChecked(values.get(position).equalsIgnoreCase("on"));
            onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The stored value is updated first, so a later redraw of this row shows the
                    // new state, not the one first loaded.
                    values.set(position, isChecked ? "on" : "off");
                    listener.changed(position, values.get(position));
                }
            });
        } else {
            onOff.setVisibility(View.GONE);
            value.setText(values.get(position));
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent while typing; only a Save tap sends the text, trimmed of
                    // surrounding spaces.
                    listener.changed(position, value.getText().toString().trim());
                }
            });
        }
        return view;
    }
}
