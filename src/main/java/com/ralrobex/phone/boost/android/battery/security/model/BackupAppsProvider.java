/*
 * Exposes the backupapps table as a content provider under CONTENT_URI, and createTable holds that
 * table's schema for code in this package to run on a given database. Each provider method gets
 * the database from dbHelper, touches backupapps alone, and notifies or registers on the passed
 * uri so observers see writes. On any exception query returns null, insert Uri.EMPTY, and update
 * and delete -1, so a failure differs from a write that matched no rows. The uri path is not used
 * to select rows.
 */
package com.ralrobex.phone.boost.android.battery.security.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public final class BackupAppsProvider extends ContentProvider {
    /**
     * CONTENT_URI is derived from AUTHORITY once when the class loads.
     */
    private static String AUTHORITY = "com.ralrobex.phone.boost.android.battery.security.backupapplist";
    public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/backupapplist");

    private SQLiteOpenHelper dbHelper = null;

    @Override
    public final boolean onCreate() {
        dbHelper = new BackupAppsDatabaseHelper(this, getContext());
        // Returning true tells the platform the provider loaded; the database itself opens on
        // first use.
        return true;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri insert_uri;
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowid = db.insert("backupapps", null, values);
            if (rowid != -1) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            insert_uri = Uri.parse(CONTENT_URI.toString() + "/" + rowid);
        }
        catch(Exception e) {
            insert_uri = Uri.EMPTY;
        }
        return insert_uri;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try{
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables("backupapps");
            Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Ties the cursor to the caller's uri so the notifyChange calls in the write methods
            // reach it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch(Exception ignore) {
            return null;
        }
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int affect;
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            affect = db.update("backupapps", values, selection, selectionArgs);
            // Observers are notified even when zero rows changed.
            getContext().getContentResolver().notifyChange(uri, null);
        }catch (Exception ignore) {
            // -1 marks a failed update, distinct from 0 rows matched.
            affect = -1;
        }
        return affect;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        int affect;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            affect = db.delete("backupapps", selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        }catch (Exception ignore){
            // -1 marks a failed delete, distinct from 0 rows matched.
            affect = -1;
        }
        return affect;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    /**
     * 创建 backupapps 表
     */
    static void createTable(SQLiteDatabase db) {
        try {
            // _id is AUTOINCREMENT, so ids of deleted rows are not handed out again. Size and
            // last-modified each have a TEXT column and a LONG column. Plain CREATE TABLE throws
            // SQLException if backupapps already exists, and the catch rethrows it unchanged to
            // the caller.
            db.execSQL("CREATE TABLE backupapps(_id INTEGER PRIMARY KEY AUTOINCREMENT,APP_NAME TEXT, PACKAGE_NAME TEXT, APP_VERSION TEXT, APP_SIZE TEXT, APP_SIZE_VALUE LONG, APP_APK_PATH TEXT, APP_IMAGE TEXT, APP_LAST_MODI TEXT, APP_LAST_MODI_VALUE LONG );");
        } catch (SQLException e) {
            throw e;
        }
    }
}
