/*
 * Shows the stored push-notification messages in a list and lets the user clear them. On creation
 * it opens a GcmMessageDataSource and deletes messages older than 30 days. It then loads the
 * remaining messages into the static notificationListmsg list, which backs a LazyAdapter on the
 * ListView. The clear-all button asks for confirmation before emptying both the store and the
 * list. The data source, adapter and list are static, so a later instance reuses them and must
 * reset them itself, as onCreate does. Back returns to a new HomeActivity.
 */
package com.milefen.bonrix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.milefen.bonrix.R;
import com.milefen.bonrix.adapter.LazyAdapter;
import com.milefen.bonrix.model.FcmMessage;
import com.milefen.bonrix.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FCMmessageActivity extends AppCompatActivity {


    static AsyncTask<Void, Void, Void> mRegisterTask;
    static LinkedList<FcmMessage> notificationListmsg = new LinkedList<FcmMessage>();
    static ListView listmsg;
    public static LazyAdapter adaptermsg;
    public static GcmMessageDataSource gcmMessageDataSource;
    /**
     * One shared formatter builds the cutoff timestamp; Locale.US keeps the digits ASCII whatever
     * the device locale is.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Retention window in days; onCreate subtracts it from the current date to get the cutoff.
     */
    private int olderDeleteDays = 30;
    private Button buttonrereg, buttonclearall;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcmlist);

        listmsg = (ListView) findViewById(R.id.msg);
        buttonrereg = (Button) findViewById(R.id.buttonrereg);
        buttonclearall = (Button) findViewById(R.id.buttonclearall);

        // The previous screen's handle is closed before this one replaces it.
        if (gcmMessageDataSource != null) {
            gcmMessageDataSource.close();
        }
        gcmMessageDataSource = new GcmMessageDataSource(
                FCMmessageActivity.this);
        gcmMessageDataSource.open();
        // Drop messages older than olderDeleteDays
        Calendar otherDate = Calendar.getInstance();
        // With the value 30 this moves today's date back by 30 days, and the time of day is kept.
        // The result is formatted as "yyyy-MM-dd HH:mm:ss" and passed to delete.
        otherDate.add(Calendar.DAY_OF_MONTH, -olderDeleteDays);
        gcmMessageDataSource.delete(simpleDateFormat.format(otherDate
                .getTime()));

        List<FcmMessage> gcmMessageList = gcmMessageDataSource.get("1000");
        // The list is static and outlives the activity, so it is emptied first; otherwise a
        // recreated screen would show every message twice.
        notificationListmsg.clear();
        notificationListmsg.addAll(gcmMessageList);

        // The adapter wraps the same LinkedList object, so later changes to notificationListmsg
        // only need notifyDataSetChanged to reach the view.
        adaptermsg = new LazyAdapter(FCMmessageActivity.this,
                notificationListmsg, "M");

        listmsg.setAdapter(adaptermsg);
        adaptermsg.notifyDataSetChanged();

        buttonclearall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearInbox();
            }
        });

        // Passes the launch intent to onNewIntent so it is handled the same way as an intent
        // delivered to a running instance.
        onNewIntent(getIntent());
    }

    private void clearInbox() {

        AlertDialog.Builder builder = new AlertDialog.Builder(FCMmessageActivity.this);
        builder.setTitle("Clear Message!!!");
        builder.setMessage("Are you sure want to clear all Messages?.");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        // Rows are deleted from the store first, then the in-memory list is
                        // cleared, and only then is the adapter told, so the view redraws from an
                        // empty list.
                        gcmMessageDataSource.deleteall();
                        notificationListmsg.clear();
                        adaptermsg.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared static task when one has been set, with interrupt allowed.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back does not return through the activity stack: it finishes this screen and starts a
        // new HomeActivity, and returning true consumes the key. Home finishes the screen and
        // sends the task to the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent intent = new Intent(FCMmessageActivity.this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
