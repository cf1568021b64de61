/*
 * Matches newly installed packages against recorded ad clicks and logs each match as an install.
 * On PACKAGE_ADDED it strips the "package:" prefix from the intent data, queries the click table
 * by that name, and turns the first matching row into an AdInstallRecord. When a record is found,
 * the click and install times are logged through AdLogger. Every click row for that package is
 * then deleted, so the install is logged only once.
 */
package com.fw.basemodules.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fw.basemodules.ad.log.AdLogger;
import com.fw.basemodules.ad.record.AdInstallRecord;
import com.fw.basemodules.ad.record.ClickDatabase;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && intent.getData() != null) {
            String packageName = intent.getData().toString();
            // The data looks like "package:com.example.app"; substring(8) removes the
            // eight-character prefix.
            if (packageName.startsWith("package:")) {
                packageName = packageName.substring(8);
                AdInstallRecord record = null;
                ClickDatabase dao = ClickDatabase.get(context);
                // sqlEscapeString quotes and escapes the name so it can be placed directly in the
                // selection string.
                String selection = "pkg=" + DatabaseUtils.sqlEscapeString(packageName);
                Cursor cursor = dao.getReadableDatabase().query(ClickDatabase.TABLE, null, selection, null, null, null, null);
                if (cursor != null) {
                    // When several clicks exist for one package, only the first row is read.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        record = new AdInstallRecord();
                        record.viewId = cursor.getInt(cursor.getColumnIndexOrThrow("view_id"));
                        record.position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
                        record.adKey = cursor.getString(cursor.getColumnIndexOrThrow("ad_key"));
                        record.pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
                        record.clickTime = cursor.getLong(cursor.getColumnIndexOrThrow("click_time"));
                    }
                    cursor.close();
                }
                if (record != null) {
                    // The install time is in whole seconds since the epoch: for example, 5500 ms
                    // becomes 5.
                    Long installTime = System.currentTimeMillis() / 1000;
                    AdLogger.logInstall(context, record.viewId, record.position, record.adKey,
                            record.pkg, Long.valueOf(record.clickTime), installTime);
                    selection = "pkg=" + DatabaseUtils.sqlEscapeString(record.pkg);
                    // Deleting by package removes every click row for it, not only the row that
                    // was read.
                    dao.delete(selection);
                }
            }
        }

    }
}
