/*
 * Grid cells for the immobilize dialog, one simple text cell for each ModelClassSMSMsgList,
 * labelled with its command name.
 */
package com.milefen.bonrix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milefen.bonrix.model.ModelClassSMSMsgList;

import java.util.List;

/**
 * The immobilize dialog's grid: one cell a command, showing its name.
 */
public class MenuArrayAdapter extends ArrayAdapter<ModelClassSMSMsgList> {

    public MenuArrayAdapter(Context context, List<ModelClassSMSMsgList> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds or recycles the simple_list_item_1 TextView and fills it with the
        // item's toString, so the text is overwritten with the command name.
        TextView cell = (TextView) super.getView(position, convertView, parent);
        cell.setText(getItem(position).getCommandname());
        return cell;
    }
}
