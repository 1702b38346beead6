/*
 * Wraps one SQLite file with two tables, one for messages and one for alerts, behind a helper that
 * creates both on first use. open must run before any insert, query or delete, since they all use
 * the database field that open sets; close should follow, as the push service does around each
 * insert. Both readers sort by date text and then id, and both cutoff deletes compare date text.
 * That works only while every stored date has the same fixed-width form.
 */
package com.milefen.bonrix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milefen.bonrix.model.FcmAlert;
import com.milefen.bonrix.model.FcmMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the pushed messages and alerts on the phone. Dates are kept as "yyyy-MM-dd HH:mm:ss" text,
 * so a cutoff in the same form compares in date order.
 */
public class GcmMessageDataSource {

    private static final String TABLE_MESSAGE = "gcmmessage";
    private static final String TABLE_ALERT = "gcmalert";
    /**
     * Column order matters: the readers fetch by index, so reordering here means changing the
     * cursor indexes too.
     */
    private static final String[] MESSAGE_COLUMNS = {"id", "title", "message", "datetime"};
    /**
     * Index 0 is id and 9 is latlong; getAlert reads them in this order.
     */
    private static final String[] ALERT_COLUMNS = {"id", "title", "hilight", "dname", "datetime", "icon", "message", "address", "did", "latlong"};

    /**
     * Built on the application context, so holding it doesn't keep an activity alive.
     */
    private final DbHelper dbHelper;
    /**
     * Null until open runs; any query or insert before that throws NullPointerException.
     */
    private SQLiteDatabase database;

    public GcmMessageDataSource(Context context) {
        dbHelper = new DbHelper(context.getApplicationContext());
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closes through the helper, which closes the database that open obtained.
        dbHelper.close();
    }

    public long createMessage(FcmMessage message) {
        ContentValues values = new ContentValues();
        values.put("title", message.getTitle());
        values.put("message", message.getMessage());
        values.put("datetime", message.getDateTime());
        // id is left out so the table assigns it. insert returns the new row id, or -1 if the
        // insert failed.
        return database.insert(TABLE_MESSAGE, null, values);
    }

    public long createAlert(FcmAlert alert) {
        ContentValues values = new ContentValues();
        values.put("title", alert.getTitle());
        values.put("hilight", alert.getHilight());
        values.put("dname", alert.getDname());
        values.put("datetime", alert.getDateTime());
        values.put("icon", alert.getIcon());
        values.put("message", alert.getMessage());
        values.put("address", alert.getAddress());
        values.put("did", alert.getDid());
        values.put("latlong", alert.getLatlong());
        return database.insert(TABLE_ALERT, null, values);
    }

    /** The newest messages first, at most limit of them. */
    public List<FcmMessage> get(String limit) {
        List<FcmMessage> list = new ArrayList<FcmMessage>();
        // id DESC breaks ties between rows with the same date text, putting the later insert
        // first. limit goes into the SQL LIMIT clause, so "20" returns at most 20 rows and null
        // returns all.
        Cursor cursor = database.query(TABLE_MESSAGE, MESSAGE_COLUMNS, null, null, null, null, "datetime DESC, id DESC", limit);
        while (cursor.moveToNext()) {
            FcmMessage m = new FcmMessage();
            // Indexes follow MESSAGE_COLUMNS.
            m.setId(cursor.getInt(0));
            m.setTitle(cursor.getString(1));
            m.setMessage(cursor.getString(2));
            m.setDateTime(cursor.getString(3));
            list.add(m);
        }
        cursor.close();
        return list;
    }

    /** Deletes the messages older than the cutoff. */
    public int delete(String cutoff) {
        // Strict text comparison: a row dated exactly at the cutoff is kept, and a row with a null
        // datetime is never matched.
        return database.delete(TABLE_MESSAGE, "datetime < ?", new String[]{cutoff});
    }

    /**
     * Returns the number of rows removed.
     */
    public int deleteall() {
        return database.delete(TABLE_MESSAGE, null, null);
    }

    /** The newest alerts first, at most limit of them. */
    public List<FcmAlert> getAlert(String limit) {
        List<FcmAlert> list = new ArrayList<FcmAlert>();
        // Same ordering and limit handling as the message query.
        Cursor cursor = database.query(TABLE_ALERT, ALERT_COLUMNS, null, null, null, null, "datetime DESC, id DESC", limit);
        while (cursor.moveToNext()) {
            FcmAlert a = new FcmAlert();
            // Indexes follow ALERT_COLUMNS, from 0 for id to 9 for latlong.
            a.setId(cursor.getInt(0));
            a.setTitle(cursor.getString(1));
            a.setHilight(cursor.getString(2));
            a.setDname(cursor.getString(3));
            a.setDateTime(cursor.getString(4));
            a.setIcon(cursor.getString(5));
            a.setMessage(cursor.getString(6));
            a.setAddress(cursor.getString(7));
            a.setDid(cursor.getString(8));
            a.setLatlong(cursor.getString(9));
            list.add(a);
        }
        cursor.close();
        return list;
    }

    /** Deletes the alerts older than the cutoff. */
    public int deleteAlert(String cutoff) {
        // Same strict comparison as the message cutoff: equal dates and null dates stay.
        return database.delete(TABLE_ALERT, "datetime < ?", new String[]{cutoff});
    }

    public int deleteallAlert() {
        return database.delete(TABLE_ALERT, null, null);
    }

    /**
     * Removes one alert by its row id; returns 0 when no row has that id.
     */
    public int deletemsgalert(int id) {
        return database.delete(TABLE_ALERT, "id = ?", new String[]{String.valueOf(id)});
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // onCreate runs only when this file does not exist yet. Otherwise the stored version,
            // compared with 1, decides whether onUpgrade runs.
            super(context, "gcmmessages.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT stops ids from being reused after deletes, so id order follows insert
            // order, which the readers' tie-break relies on.
            db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, datetime TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_ALERT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, hilight TEXT, dname TEXT,"
                    + " datetime TEXT, icon TEXT, message TEXT, address TEXT, did TEXT, latlong TEXT)");
        }

        /**
         * Empty: a higher version number would leave the existing tables as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
