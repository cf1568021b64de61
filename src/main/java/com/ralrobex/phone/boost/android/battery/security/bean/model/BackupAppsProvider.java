/*
 * Stores backed-up app records in the backupapps table of backupapp.db and serves them through a
 * ContentProvider at CONTENT_URI. Insert, query, update and delete each open the database through
 * the inner BackupDbHelper, run on that one table with the caller's selection and values, and
 * after a write notify observers of the caller's Uri (for insert, only when a row was added).
 * Failures are swallowed: insert gives Uri.EMPTY, query null, and update and delete -1, which
 * stays distinct from a successful change of zero rows.
 */
package com.ralrobex.phone.boost.android.battery.security.bean.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * backup app content provider
 * 
 */
public final class BackupAppsProvider extends ContentProvider {

	/**
	 * authority
	 */
	private static String authority = "com.ralrobex.phone.boost.android.battery.security.backupapplist";
	/**
	 * content uri
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + authority + "/backupapplist");
	/**
	 * open Helper to create database connection
	 */
	private SQLiteOpenHelper dbHelper = null;

	@Override
	public final boolean onCreate() {
		// Only the helper is built here; the database file is created on the first read or write,
		// when BackupDbHelper.onCreate builds the table.
		dbHelper = new BackupDbHelper(getContext());
		return true;
	}

	@Override
	public final String getType(Uri uri) {
		return null;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		// insert data
		Uri returnUri = null;
		try {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			long newID = database.insert(BackupDbHelper.TABLE_NAME, null,
					values);
			if (newID != -1) {
				// there's data change to notification the backup apps
				getContext().getContentResolver().notifyChange(uri, null);
			}
			// Unlike the notification, the returned Uri is built from CONTENT_URI rather than the
			// caller's Uri, for example ending in /backupapplist/7 for row 7.
			returnUri = Uri.parse(CONTENT_URI.toString() + "/" + newID);
		} catch (Exception ex) {
			returnUri = Uri.EMPTY;
		}
		return returnUri;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor queryCursor = null;
		try {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(BackupDbHelper.TABLE_NAME);
			// The query ignores the Uri path, and the cursor watches the caller's Uri, so it is
			// told of writes notified through that same Uri.
			queryCursor = qb.query(database, projection, selection,
					selectionArgs, null, null, sortOrder);
			// set notification uri
			queryCursor.setNotificationUri(getContext().getContentResolver(),
					uri);
		} catch (Exception ex) {
			queryCursor = null;
		}
		return queryCursor;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Starting at -1 keeps a failed update distinct from one that matched no rows.
		int rowsAffected = -1;
		try {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			rowsAffected = database.update(BackupDbHelper.TABLE_NAME, values,
					selection, selectionArgs);
			// notification the data change
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception ex) {
			rowsAffected = -1;
		}
		return rowsAffected;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsAffected = -1;
		try {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			rowsAffected = database.delete(BackupDbHelper.TABLE_NAME,
					selection, selectionArgs);
			// notification the data change
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception ex) {
			rowsAffected = -1;
		}
		return rowsAffected;
	}

	/**
	 * database helper
	 * 
	 */
	private final class BackupDbHelper extends SQLiteOpenHelper {

		/**
		 * Opens backupapp.db at version 1. The column constants below are used only to build the
		 * table in onCreate, so provider callers must use the same column strings in their
		 * ContentValues and projections.
		 */
		public BackupDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		// Database Info
		private static final String DB_NAME = "backupapp.db";
		private static final int DB_VERSION = 1;

		// Table Names
		private static final String TABLE_NAME = "backupapps";
		// Column Names

		/**
		 * row id
		 */
		private static final String KEY_ID_COLUMN = "_id";
		/**
		 * app name
		 */
		private static final String APP_NAME = "APP_NAME";
		/**
		 * pkg name
		 */
		private static final String APP_PACKAGE_NAME = "PACKAGE_NAME";
		/**
		 * app version
		 */
		private static final String KEY_VERSION = "APP_VERSION";
		/**
		 * app size
		 */
		private static final String KEY_SIZE = "APP_SIZE";
		/**
		 * app size value
		 */
		private static final String APP_SIZE_VALUE = "APP_SIZE_VALUE";
		/**
		 * apk full path
		 */
		private static final String APK_PATH = "APP_APK_PATH";

		/**
		 * app image
		 */
		private static final String APP_IMAGE = "APP_IMAGE";
		/**
		 * last modified time
		 */
		private static final String LAST_MODI = "APP_LAST_MODI";
		/**
		 * last modified time value
		 */
		private static final String LAST_MODI_VALUE = "APP_LAST_MODI_VALUE";

		@Override
		public final void onCreate(SQLiteDatabase db) {
			// The table has an auto-increment _id key, text columns for display values and LONG
			// columns for the raw size and modified time, which SQLite gives numeric affinity.
			String CREATE_BACKUP_TABLE = "CREATE TABLE " + TABLE_NAME + "("
					+ KEY_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT,"

					+ APP_NAME + " TEXT, " + APP_PACKAGE_NAME + " TEXT, "
					+ KEY_VERSION + " TEXT, " + KEY_SIZE + " TEXT, "
					+ APP_SIZE_VALUE + " LONG, " + APK_PATH + " TEXT, "
					+ APP_IMAGE + " TEXT, " + LAST_MODI + " TEXT, "
					+ LAST_MODI_VALUE + " LONG " + ");";
			db.execSQL(CREATE_BACKUP_TABLE);
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DB_VERSION drops the table and rebuilds it empty, discarding every stored
			// backup record.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
