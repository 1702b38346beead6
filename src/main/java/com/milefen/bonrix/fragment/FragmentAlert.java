/*
 * Shows the stored push-alert inbox. onCreateView opens a GcmMessageDataSource, purges alerts
 * older than 30 days, loads alerts with getAlert("1000") and binds them to a ListView through
 * LazyAdapterAlert. Typing in the search box runs the adapter's filter over device name and title.
 * The clear button and each row's long-press dialog delete from the database and from the
 * in-memory lists. The data source, adapter, list view and backing LinkedList are static, so they
 * are shared across instances of this fragment and replaced on each onCreateView.
 */
package com.milefen.bonrix.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;
import com.milefen.bonrix.model.FcmAlert;
import com.milefen.bonrix.sqlite.GcmMessageDataSource;
import com.milefen.bonrix.util.Apputils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FragmentAlert extends BaseFragment {

    /**
     * Static so the next onCreateView can close the one opened before it; the dialogs below use it
     * after the view is built.
     */
    public static GcmMessageDataSource gcmMessageDataSource;
    /**
     * Static; the row delete handler refreshes the list through this reference.
     */
    public static LazyAdapterAlert adaptermsg;
    public static LinearLayout linearLayout;
    static ListView listmsg;
    /**
     * Passed to the adapter as both data and allAlerts, so until a filter runs they are one object
     * and a removal from either affects both.
     */
    static LinkedList<FcmAlert> notificationListmsg = new LinkedList<FcmAlert>();
    static AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Formats the purge cutoff; Locale.US keeps the output independent of the device locale.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Retention window in days for the purge in onCreateView.
     */
    private int olderDeleteDays = 30;
    private View rootView;
    private Button buttonclearall;
    private EditText edDD;
    private String TAG = "FragmentAlert";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentalert, container, false);
        Apputils.pagepos = 25;

        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Alert");

        listmsg = (ListView) rootView.findViewById(R.id.msg);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.line);
        buttonclearall = (Button) rootView.findViewById(R.id.buttonclearall);
        edDD = (EditText) rootView.findViewById(R.id.edDD);

        // The previous view's data source is closed before this one replaces it.
        if (gcmMessageDataSource != null) {
            gcmMessageDataSource.close();
        }
        gcmMessageDataSource = new GcmMessageDataSource(getActivity());
        gcmMessageDataSource.open();
        // Remove alerts older than olderDeleteDays
        Calendar cal = Calendar.getInstance();
        // Subtracting 30 days from now gives the cutoff, which deleteAlert receives in yyyy-MM-dd
        // HH:mm:ss form.
        cal.add(Calendar.DATE, -olderDeleteDays);
        gcmMessageDataSource.deleteAlert(simpleDateFormat.format(cal.getTime()));

        List<FcmAlert> gMessagesList = gcmMessageDataSource.getAlert("1000");


        // Since the list is static, clearing it first keeps rows from an earlier view of this
        // fragment from being listed twice.
        notificationListmsg.clear();
        Log.e(TAG, "gMessagesList   " + gMessagesList);
        notificationListmsg.addAll(gMessagesList);

        // "M" selects the mode whose long-press dialog shows the delete action.
        adaptermsg = new LazyAdapterAlert(getActivity(), notificationListmsg, notificationListmsg, "M");
        listmsg.setAdapter(adaptermsg);
        adaptermsg.notifyDataSetChanged();

        buttonclearall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInbox();
            }
        });

        edDD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters. An empty query restores the full list through the
                // filter's else branch.
                adaptermsg.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return rootView;
    }

    /**
     * Asks for confirmation before wiping every stored alert; Cancel only dismisses the dialog.
     */
    private void clearInbox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Clear Message!!!");
        builder.setMessage("Are you sure want to clear all Messages?.");

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // Deletes from the database first, then empties the in-memory list, and
                        // the filtered one while a search is on, so the view matches it.
                        gcmMessageDataSource.deleteallAlert();

                        notificationListmsg.clear();
                        adaptermsg.data.clear();
                        adaptermsg.notifyDataSetChanged();

                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        builder.show();
    }


    /**
     * Binds FcmAlert rows. data is what is displayed and can be swapped for a filtered list, while
     * allAlerts stays the list the filter searches. adaptview decides which long-press actions
     * appear.
     */
    public class LazyAdapterAlert extends BaseAdapter {
        List<FcmAlert> allAlerts;

        private LayoutInflater inflater = null;
        private String adaptview = "";
        private String TAG = "LazyAdapterAlert";
        private Context activity;
        private List<FcmAlert> data;
        private Filter fRecords;

        public LazyAdapterAlert(Context a, List<FcmAlert> d, List<FcmAlert> alerts, String s) {
            activity = a;
            data = d;
            allAlerts = alerts;
            this.adaptview = s;
            // The inflater is fetched once here and reused by every getView call.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the FcmAlert; code in this class reads rows from
            // data directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled row is reused as is. Every text, visibility and listener below is rebound
            // on each call, so nothing from its previous alert carries over.
            if (convertView == null)
                vi = inflater.inflate(R.layout.list_rownew, null);

            RelativeLayout relativeLayout = (RelativeLayout) vi.findViewById(R.id.rellay_listrow);
            TextView titleTV = (TextView) vi.findViewById(R.id.titleTxt);
            TextView devicetitleTV = (TextView) vi.findViewById(R.id.devicetitleTxt);
            TextView datetitleTV = (TextView) vi.findViewById(R.id.datetitleTxt);
            final TextView seemoreTV = (TextView) vi.findViewById(R.id.seemoreTxt);
            final TextView msgTV = (TextView) vi.findViewById(R.id.msgTxt);
            final TextView addressTV = (TextView) vi.findViewById(R.id.addressTxt);
            ImageView icon = (ImageView) vi.findViewById(R.id.imageView1);

            ImageView imageView = (ImageView) vi.findViewById(R.id.iv_map);
            final FcmAlert gcmMessage = data.get(position);
            // Rows alternate backgrounds by parity; for example, position 3 gets list_selectortwo
            // and position 4 gets list_selector.
            if (position % 2 == 1) {
                relativeLayout.setBackgroundResource(R.drawable.list_selectortwo);
            } else {
                relativeLayout.setBackgroundResource(R.drawable.list_selector);
            }
            // Renders as title(highlight); a title A with highlight B shows as A(B).
            titleTV.setText(gcmMessage.getTitle() + "(" + gcmMessage.getHilight() + ")");
            devicetitleTV.setText(gcmMessage.getDname());
            datetitleTV.setText(gcmMessage.getDateTime());
            // The alert's icon value is appended to a fixed base URL, and the info drawable shows
            // while the image loads.
            Glide.with(activity).load("http://tracker.example/" + gcmMessage.getIcon()).placeholder(R.drawable.info).into(icon);

            // Each bind starts the message collapsed, so a recycled row that was expanded does not
            // stay open.
            msgTV.setVisibility(View.GONE);
            seemoreTV.setText("See more");
            msgTV.setText(gcmMessage.getMessage());

            addressTV.setText(gcmMessage.getAddress());
            Log.e(TAG, "did  " + gcmMessage.getDid());


            seemoreTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is on screen when tapped, so isShown here follows msgTV's own
                    // visibility.
                    if (msgTV.isShown()) {
                        seemoreTV.setText("See more");
                        msgTV.setVisibility(View.GONE);
                    } else {
                        seemoreTV.setText("See less");
                        msgTV.setVisibility(View.VISIBLE);
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the single-alert tracking screen in content_frame with the alert's
                    // device id, lat/long, name and address. The transaction is not added to the
                    // back stack, so Back does not return to this list.
                    FragmentTrackingSingleAlert single_deviestrack = new FragmentTrackingSingleAlert();
                    Bundle args = new Bundle();
                    args.putString("did", gcmMessage.getDid());
                    args.putString("latlong", gcmMessage.getLatlong());
                    args.putString("dname", gcmMessage.getDname());
                    args.putString("address", gcmMessage.getAddress());
                    single_deviestrack.setArguments(args);
                    FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, single_deviestrack);
                    ft.commit();
                }
            });


            // A long press opens a dimmed, untitled dialog of row actions. Mode M shows the delete
            // action, H and N hide it, and any other mode keeps the layout's default.
            relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.deletesharedialogalert, null);
                    dialog.setContentView(dialogView);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();

                    ImageView imagedelete = (ImageView) dialogView.findViewById(R.id.imagedelete);
                    TextView textViewdelete = (TextView) dialogView.findViewById(R.id.textViewdelete);
                    ImageView imagewhatsapp = (ImageView) dialogView.findViewById(R.id.imagewhatsapp);
                    ImageView imagewhatsappimg = (ImageView) dialogView.findViewById(R.id.imagewhatsappimg);
                    ImageView imagewhatsappall = (ImageView) dialogView.findViewById(R.id.imagewhatsappall);

                    if (adaptview.equalsIgnoreCase("M")) {
                        textViewdelete.setVisibility(View.VISIBLE);
                        imagedelete.setVisibility(View.VISIBLE);
                    } else if (adaptview.equalsIgnoreCase("H")) {
                        textViewdelete.setVisibility(View.GONE);
                        imagedelete.setVisibility(View.GONE);
                    } else if (adaptview.equalsIgnoreCase("N")) {
                        textViewdelete.setVisibility(View.GONE);
                        imagedelete.setVisibility(View.GONE);
                    }

                    imagedelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Deleting by the alert's id rather than its position keeps the right
                            // database row even while the list is filtered.
                            int id = gcmMessage.getId();
                            gcmMessageDataSource.deletemsgalert(id);
                            // Removes the row at the position captured when it was bound, after
                            // removing it from the database by id, and from the full list that a
                            // search filters, so it stays gone when the search is cleared.
                            data.remove(position);
                            allAlerts.remove(gcmMessage);
                            adaptermsg.notifyDataSetChanged();
                            dialog.dismiss();

                        }
                    });

                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });

            return vi;
        }

        /**
         * Created on first use and then reused, so every query goes through the same Filter
         * instance.
         */
        public Filter getFilter() {
            if (fRecords == null)
                fRecords = new RecordFilter();
            return fRecords;
        }

        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);
                if (constraint != null && constraint.length() != 0) {

                    // Match on device name or title, case-insensitively
                    List<FcmAlert> filterList = new ArrayList<FcmAlert>();
                    for (int i = 0; i < allAlerts.size(); i++) {


                        if ((allAlerts.get(i).getDname().toUpperCase()).contains(constraint.toString().toUpperCase()) ||
                                (allAlerts.get(i).getTitle().toUpperCase()).contains(constraint.toString().toUpperCase())) {

                            filterList.add(allAlerts.get(i));

                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();


                } else {
                    System.out.println("---------No need for filter--------");
                    // An empty query publishes allAlerts itself, so data and allAlerts become the
                    // same list again.
                    results.values = allAlerts;
                    results.count = allAlerts.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches replace data with whatever performFiltering returned, an empty
                // list included, and then refresh the view.
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    data = (List<FcmAlert>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    data = (List<FcmAlert>) results.values;
                    notifyDataSetChanged();
                }
            }
        }
    }

}
