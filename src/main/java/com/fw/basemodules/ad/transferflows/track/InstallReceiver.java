/*
 * When a package is installed, looks up the newest stored record of type 2 for that package. If
 * one exists, it starts two background threads that report the install from that record. Only the
 * first row of the query is used, because the rows are ordered by modifytime descending.
 */
package com.fw.basemodules.ad.transferflows.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fw.basemodules.ad.transferflows.TrackInstallTask;

public class InstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// For ACTION_PACKAGE_ADDED the data URI uses the package scheme, so the
			// scheme-specific part is the package name.
			String pkg = intent.getData().getSchemeSpecificPart();
			if (pkg != null && !pkg.isEmpty()) {
				// sqlEscapeString wraps the name in quotes and doubles inner quotes, so com.a'b
				// becomes 'com.a''b' instead of breaking the clause.
				String selection = "pkg = " + DatabaseUtils.sqlEscapeString(pkg) + " AND type = 2";
				Cursor cursor = AppDatabase.getInstance(context).query(AppDatabase.TABLE, selection, "modifytime DESC");
				InstalledAppRecord record = null;
				if (cursor != null && cursor.moveToFirst()) {
					String src = cursor.getString(cursor.getColumnIndexOrThrow("src"));
					String slot = cursor.getString(cursor.getColumnIndexOrThrow("slot"));
					String paramPkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
					String tappid = cursor.getString(cursor.getColumnIndexOrThrow("tappid"));
					String sappid = cursor.getString(cursor.getColumnIndexOrThrow("sappid"));
					long installtime = cursor.getLong(cursor.getColumnIndexOrThrow("installtime"));
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					record = new InstalledAppRecord(src, paramPkg, tappid, sappid, installtime, slot, id);
				}
				// Without a matching row no thread is started.
				if (record != null) {
					String recordPKG = record.packageName;
					new Thread(new InstallEventTask(context, recordPKG, record)).start();
					String packageName = record.packageName;
					String st = record.st;
					String source = record.source;
					long installTime = record.installTime;
					new Thread(new TrackInstallTask(context, packageName, st, source, installTime)).start();
				}
			}
		}
	}
}
