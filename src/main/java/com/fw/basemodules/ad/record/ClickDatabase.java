/*
 * SQLite helper over a single click table in ad_click.db, shared as a process-wide singleton.
 * Callers insert rows as ContentValues, then query or delete them with selection strings they
 * build themselves.
 */
package com.fw.basemodules.ad.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ad clicks (view id, position, ad key, package, time) kept to match later installs.
 */
public final class ClickDatabase extends SQLiteOpenHelper {

    public static final String TABLE = "click";
    private static ClickDatabase instance;

    private ClickDatabase(Context context) {
        super(context, "ad_click.db", null, 1);
    }

    /**
     * Synchronized lazy singleton built on the application context, so all callers share one
     * helper and its open database.
     */
    public static synchronized ClickDatabase get(Context context) {
        if (instance == null) {
            instance = new ClickDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Same as get.
     */
    public static ClickDatabase getInstance(Context context) {
        return get(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements; click_time is an INTEGER column, matching the long field in
        // AdInstallRecord.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, view_id INTEGER, position INTEGER,"
                + " ad_key TEXT, pkg TEXT, click_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(ContentValues values) {
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** The clicks that match the selection (built by the caller), newest first. */
    public Cursor query(String selection) {
        // A null selection returns every row.
        return getReadableDatabase().query(TABLE, null, selection, null, null, null, "click_time DESC");
    }

    /** where is a selection the caller builds. */
    public int delete(String where) {
        // Returns the number of rows removed; a null where clause deletes every row.
        return getWritableDatabase().delete(TABLE, where, null);
    }
}
