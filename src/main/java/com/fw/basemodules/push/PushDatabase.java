/*
 * SQLite store of received push messages in push.db, one row per msgid, used to skip messages
 * already seen. A single helper is shared through getInstance and dropped by release. contains
 * checks for a msgid, insert stores a new row with status 0 and the current time, and update
 * changes the rows matched by a raw where clause.
 */
package com.fw.basemodules.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The push messages received: msgid, status (0 new, 1 read) and the message's fields. */
public final class PushDatabase extends SQLiteOpenHelper {

    /**
     * Guarded by the class lock in getInstance and release.
     */
    private static PushDatabase instance;

    private PushDatabase(Context context) {
        super(context, "push.db", null, 1);
    }

    public static synchronized PushDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the helper does not hold on to an activity.
            instance = new PushDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /** Lets the next getInstance open a fresh helper; this one reopens when used again. */
    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // msgid is the primary key, so inserting an id already present fails (insert returns -1)
        // instead of replacing the row; PushWorker checks contains first.
        db.execSQL("CREATE TABLE messages (msgid INTEGER PRIMARY KEY, status INTEGER DEFAULT 0,"
                + " link_type INTEGER, link TEXT, title TEXT, app_name TEXT, extra_int INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int update(ContentValues values, String whereClause) {
        // whereClause is used as raw SQL with no bound arguments.
        return getWritableDatabase().update("messages", values, whereClause, null);
    }

    public boolean contains(int msgid) {
        Cursor c = getReadableDatabase().query("messages", new String[] {"msgid"}, "msgid = ?",
                new String[] {String.valueOf(msgid)}, null, null, null);
        try {
            // moveToFirst is true when at least one row matched, and the cursor is closed either
            // way.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void insert(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put("msgid", message.id);
        values.put("status", 0);
        values.put("link_type", message.linkType);
        values.put("link", message.link);
        values.put("title", message.title);
        values.put("app_name", message.appName);
        values.put("extra_int", message.extraInt);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("messages", null, values);
    }
}
