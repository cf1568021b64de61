/*
 * Exposes the applist SQLite table through a ContentProvider at CONTENT_URI, passing each call's
 * selection, values and sort order straight to that table whatever the Uri path. Writes notify
 * observers of the caller's Uri, and query registers that Uri on the returned cursor, so loaders
 * watching it are told of later changes. Errors are printed and turned into 0 rows, Uri.EMPTY or a
 * null cursor instead of being thrown.
 */
package com.ralrobex.phone.boost.android.battery.security.bean.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class AppsProvider extends ContentProvider {

    private SQLiteOpenHelper dbHelper;

    public static final String AUTHORITY = "com.ralrobex.phone.boost.android.battery.security.applist";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/applist");
    // The same Uri under the name the apps manager, the package receiver and WhiteListHelper read.
    public static final Uri contentUri = CONTENT_URI;

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the first getWritableDatabase or getReadableDatabase call
        // creates or opens the database file.
        dbHelper = new AppListCache.AppListDbHelper(getContext());
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            rowsAffected = database.delete("applist", selection, selectionArgs);
            // Observers are notified even when no row matched the selection.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri returnUri = null;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            long newID = database.insert("applist", null, values);
            // SQLite reports -1 when the insert fails, so observers are only notified when a row
            // was really added.
            if (newID != -1) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            // The returned Uri is the caller's Uri with the new row id appended, for example
            // ending in /applist/12 for row 12.
            returnUri = Uri.parse(uri + "/" + newID);
        } catch (Exception ex) {
            ex.printStackTrace();
            returnUri = Uri.EMPTY;
        }
        return returnUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor queryCursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("applist");

            queryCursor = qb.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
            queryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception ex) {
            ex.printStackTrace();
            queryCursor = null;
        }
        return queryCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            rowsAffected = database.update("applist", values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            rowsAffected = 0;
        }
        return rowsAffected;
    }

}
