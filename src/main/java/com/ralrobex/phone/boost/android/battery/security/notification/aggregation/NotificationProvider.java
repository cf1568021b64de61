/*
 * Keeps stored entries in one SQLite table behind a ContentProvider reached through CONTENT_URI.
 * The column constants also serve as ContentValues keys and selection columns for the service,
 * repository and utils. Insert, update and delete notify observers of the given uri, and query
 * registers its cursor on that uri so observers see later changes. Every failure is swallowed and
 * reported as Uri.EMPTY, a null cursor or -1.
 */
package com.ralrobex.phone.boost.android.battery.security.notification.aggregation;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public final class NotificationProvider extends ContentProvider {
    private static String authority = "com.ralrobex.phone.boost.android.battery.security.notificationlist";
    /**
     * The uri path is never inspected; every operation goes to the single table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + authority + "/notificationlist");
    public static final String TITLE = "title";
    public static final String NOTIFICATION_ID = "nid";
    public static final String PACKAGE_NAME = "pkg";
    public static final String ID = "_id";
    public static final String TIME = "time";
    public static final String KEY = "key";
    public static final String DESC = "des";
    public static final String TAG = "tag";
    public static final String TIME_TEXT = "time_value";

    private static final String DATABASE_NAME = "notificationlist.db";
    /**
     * Raising this number makes onUpgrade drop the table along with all stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "notification_table";
    private SQLiteOpenHelper dbHelper = null;

    @Override
    public final boolean onCreate() {
        // The helper opens the database lazily, on the first getReadableDatabase or
        // getWritableDatabase call.
        dbHelper = new NotificationDbHelper(getContext());
        return true;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // db.insert returns -1 on failure. Observers are notified only on success, but a uri
            // is still returned, for example ".../notificationlist/-1".
            long rowId = db.insert(TABLE_NAME, null, values);
            if (rowId != -1) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return Uri.parse(CONTENT_URI.toString() + "/" + rowId);
        } catch (Exception e) {

        }
        return Uri.EMPTY;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(TABLE_NAME);
            // Projection, selection and sort order are passed straight through; there is no
            // grouping or having clause.
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception ignored) {
        }
        return cursor;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int affected = db.update(TABLE_NAME, values, selection, selectionArgs);
            // Observers are notified even when no row matched.
            getContext().getContentResolver().notifyChange(uri, null);
            return affected;
        } catch (Exception ignored) {
        }
        // -1 separates an exception from an update that matched zero rows.
        return -1;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int affected = db.delete(TABLE_NAME, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return affected;
        } catch (Exception ignored) {
        }
        return -1;
    }

    @Override
    public final String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }

    private final class NotificationDbHelper extends SQLiteOpenHelper {
        public NotificationDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // _id autoincrements. The column type LONG gives NUMERIC affinity, so whole-number
            // post times are stored as integers.
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT," + KEY + " TEXT, " + TAG + " TEXT, " + NOTIFICATION_ID + " INTEGER, " + TITLE + " TEXT," +
                    " " + DESC + " TEXT, " + PACKAGE_NAME + " TEXT, " +
                    TIME + " LONG, " + TIME_TEXT + " TEXT );");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Stored rows are discarded on upgrade, and the table is recreated empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
