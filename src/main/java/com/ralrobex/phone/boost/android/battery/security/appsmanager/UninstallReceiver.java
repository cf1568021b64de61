/*
 * Keeps the AppsProvider table in step with package install and removal broadcasts. On
 * PACKAGE_ADDED it builds an AppBean for the package, counts the existing rows for that name, and
 * then updates the single row, collapses duplicates into one fresh row, or inserts a new row. A
 * new row also gets a game-boost flag and possibly a notification. On PACKAGE_REMOVED the rows are
 * kept and only flagged as uninstalled.
 */
package com.ralrobex.phone.boost.android.battery.security.appsmanager;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.ralrobex.phone.boost.android.battery.security.bean.AppBean;
import com.ralrobex.phone.boost.android.battery.security.event.AppInstalledEvent;
import com.ralrobex.phone.boost.android.battery.security.event.AppsChangedEvent2;
import com.ralrobex.phone.boost.android.battery.security.model.AppsProvider;
import com.ralrobex.phone.boost.android.battery.security.notification.BoostNotifier;

public class UninstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early for a null intent, any other action, or an intent without a data URI.
        // Actions are compared without regard to case.
        if (intent == null || !("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent.getAction()) || "android.intent.action.PACKAGE_REMOVED".equalsIgnoreCase(intent.getAction())) || intent.getData() == null) {
            return;
        }
        String pkgDateStr = intent.getData().toString();
        String packageName = null;
        // The data URI reads "package:x.y", and substring(8) removes the 8-character "package:"
        // prefix to leave "x.y". Any other scheme leaves packageName null.
        if (pkgDateStr.startsWith("package:")) {
            packageName = pkgDateStr.substring(8);
        }
        // endsWith is called on the fixed string, so it returns when packageName is any suffix of
        // it, including the whole name. An empty name such as one from a bare "package:" also
        // returns.
        if (packageName == null || "com.fw.appshare".endsWith(packageName)) {
            return;
        }
        // Any exception thrown during the provider work is caught and dropped, so a failed query
        // or write ends handling silently.
        try {

            if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent.getAction())) {
                AppBean appBean = AppActions.getAppBean(context, packageName);
                // With no AppBean, nothing is written and no event is sent.
                if (appBean != null) {

                    // The package name is placed inside quotes in the selection string; no
                    // selection arguments are used.
                    Cursor cursor = context.getContentResolver().query(AppsProvider.CONTENT_URI, null, "PACKAGE_NAME='" + packageName + "'", null, null);
                    // With exactly one row, it is updated in place, so APP_NAME, APP_TYPE,
                    // IS_CLEAN_WHITE and the game-boost column keep their stored values.
                    // APP_UPDATE_TYPE is set to 1 to mark a known package.
                    if (cursor != null && cursor.getCount() == 1) {
                        ContentValues values = new ContentValues();
                        values.put("APP_VERSION", appBean.version);
                        values.put("APP_SIZE", appBean.size);
                        values.put("APP_LAST_MODI_VALUE", appBean.lastModifiedValue);
                        values.put("APP_LAST_MODI", appBean.lastModified);
                        values.put("APP_SIZE_VALUE", appBean.sizeValue);
                        values.put("APP_APK_PATH", appBean.apkPath);
                        values.put("APP_IS_UNINSTALL", 0);
                        values.put("APP_UPDATE_TYPE", 1);
                        context.getContentResolver().update(AppsProvider.CONTENT_URI, values, "PACKAGE_NAME='" + packageName + "'", null);
                    } else if (cursor != null && cursor.getCount() > 1) {
                        cursor.moveToFirst();
                        int isWhite = cursor.getInt(cursor.getColumnIndex("IS_CLEAN_WHITE"));
                        context.getContentResolver().delete(AppsProvider.CONTENT_URI, "PACKAGE_NAME='" + packageName + "'", null);
                        ContentValues values = new ContentValues();
                        values.put("APP_NAME", appBean.appName);
                        values.put("PACKAGE_NAME", appBean.packageName);
                        values.put("APP_VERSION", appBean.version);
                        values.put("APP_SIZE", appBean.size);
                        values.put("APP_LAST_MODI_VALUE", appBean.lastModifiedValue);
                        values.put("APP_LAST_MODI", appBean.lastModified);
                        values.put("APP_SIZE_VALUE", appBean.sizeValue);
                        values.put("APP_APK_PATH", appBean.apkPath);
                        values.put("APP_TYPE", appBean.type);
                        values.put("APP_IS_UNINSTALL", 0);
                        values.put("IS_CLEAN_WHITE", isWhite);
                        values.put("APP_UPDATE_TYPE", 1);
                        context.getContentResolver().insert(AppsProvider.CONTENT_URI, values);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("APP_NAME", appBean.appName);
                        values.put("PACKAGE_NAME", appBean.packageName);
                        values.put("APP_VERSION", appBean.version);
                        values.put("APP_SIZE", appBean.size);
                        values.put("APP_LAST_MODI_VALUE", appBean.lastModifiedValue);
                        values.put("APP_LAST_MODI", appBean.lastModified);
                        values.put("APP_SIZE_VALUE", appBean.sizeValue);
                        values.put("APP_APK_PATH", appBean.apkPath);
                        values.put("APP_TYPE", appBean.type);
                        values.put("APP_IS_UNINSTALL", 0);
                        values.put("IS_CLEAN_WHITE", 0);
                        values.put("APP_UPDATE_TYPE", 0);
                        // The boost check and its notification run only for rows inserted here,
                        // never for reinstalls of a package the table already holds.
                        boolean needBoosted = AppActions.shouldBoostGame(context, packageName);
                        values.put("APP_IS_GAME_BOOSTED", (needBoosted ? 1 : 0));
                        context.getContentResolver().insert(AppsProvider.CONTENT_URI, values);
                        if (needBoosted) {
                            BoostNotifier.showGameBoostNotification(context, packageName);
                        }
                    }
                    // Closed after every branch; in the duplicate branch the needed value is read
                    // before the delete.
                    if (cursor != null) {
                        cursor.close();
                    }
                    de.a.a.c_2.a().c(new AppsChangedEvent2());
                }

            } else if ("android.intent.action.PACKAGE_REMOVED".equalsIgnoreCase(intent.getAction())) {
                // Rows are flagged rather than deleted, so a later reinstall finds them and takes
                // the one-row update path that keeps their other columns.
                ContentValues values = new ContentValues();
                values.put("APP_IS_UNINSTALL", 1);
                context.getContentResolver().update(AppsProvider.CONTENT_URI, values, "PACKAGE_NAME='" + packageName + "'", null);
                de.a.a.c_2.a().c(new AppInstalledEvent());
            }
        } catch (Exception e) {
        }
    }
}
