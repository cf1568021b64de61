/*
 * Exposes the SQLite table applist, opened through AppsDatabaseHelper, as a content provider under
 * CONTENT_URI. Each of query, insert, update and delete gets the database from dbHelper on the
 * call and works on applist alone. Each catches any exception and hands back a fallback value
 * (null cursor, Uri.EMPTY or 0) instead of crashing the caller. Writes notify observers of the
 * passed uri, and query registers its cursor on that same uri, so cursors read through CONTENT_URI
 * learn of changes. The uri path never picks rows; only selection and selectionArgs filter.
 */
package com.ralrobex.phone.boost.android.battery.security.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class AppsProvider extends ContentProvider {
    /**
     * CONTENT_URI is built from AUTHORITY once at class load, so later reassigning AUTHORITY
     * leaves CONTENT_URI unchanged.
     */
    public static String AUTHORITY = "com.ralrobex.phone.boost.android.battery.security.applist";
    public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/applist");

    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened lazily by the first
        // getWritableDatabase or getReadableDatabase call below.
        dbHelper = new AppsDatabaseHelper(getContext());
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int affect = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null selection deletes every row of applist; observers are notified even when no
            // row matched.
            affect = db.delete("applist", selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        }catch (Exception e){
            e.printStackTrace();
            affect = 0;
        }
        return affect;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insert_uri = Uri.EMPTY;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // SQLite reports a rejected row as rowid -1, and then the change notification is
            // skipped.
            long rowid = db.insert("applist", null, values);
            if (rowid != -1) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            insert_uri = Uri.parse(uri + "/" + rowid);
        }catch (Exception e){
            e.printStackTrace();
        }
        return insert_uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables("applist");
            // No grouping or having is applied; a null projection returns every column.
            cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }catch (Exception e){
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int affect = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Notification follows even when zero rows were updated.
            affect = db.update("applist", values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        }catch (Exception e){
            e.printStackTrace();
            affect = 0;
        }
        return affect;
    }
}
