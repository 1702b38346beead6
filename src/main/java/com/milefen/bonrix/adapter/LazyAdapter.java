/*
 * Inbox row adapter over the caller's own list of FcmMessage, which is kept by reference rather
 * than copied, so edits to that list appear after notifyDataSetChanged. Each row shows a title, a
 * date and a message body on alternating backgrounds, with the map and "see more" parts hidden.
 */
package com.milefen.bonrix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milefen.bonrix.R;
import com.milefen.bonrix.model.FcmMessage;

import java.util.List;

/**
 * Rows of the message inbox. It shows the list it is given, so a change to that list followed by
 * notifyDataSetChanged shows on screen.
 */
public class LazyAdapter extends BaseAdapter {

    private final List<FcmMessage> data;
    private final LayoutInflater inflater;

    /**
     * The third argument is not kept or read here.
     */
    public LazyAdapter(Context a, List<FcmMessage> d, String s) {
        data = d;
        inflater = LayoutInflater.from(a);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Recycled rows already had the map and "see more" views hidden, so they are hidden only
        // when a row is first inflated.
        if (vi == null) {
            vi = inflater.inflate(R.layout.list_rownew, parent, false);
            vi.findViewById(R.id.iv_map).setVisibility(View.GONE);
            vi.findViewById(R.id.tv_map).setVisibility(View.GONE);
            vi.findViewById(R.id.seemoreTxt).setVisibility(View.GONE);
        }
        FcmMessage message = data.get(position);
        // Odd positions (1, 3, 5…) use list_selectortwo and even ones list_selector, which gives
        // the alternating stripes.
        vi.setBackgroundResource(position % 2 == 1 ? R.drawable.list_selectortwo : R.drawable.list_selector);
        ((TextView) vi.findViewById(R.id.titleTxt)).setText(message.getTitle());
        ((TextView) vi.findViewById(R.id.datetitleTxt)).setText(message.getDateTime());
        ((TextView) vi.findViewById(R.id.msgTxt)).setText(message.getMessage());
        return vi;
    }
}
