/*
 * Keeps the apps table behind AppsProvider in step with package installs and removals. On install
 * it reads the package details through AppUtils and, depending on how many rows already exist for
 * the package, inserts a new row, updates the single existing row, or merges duplicate rows into
 * one, then posts UpdateEvent. On removal it only marks the row as uninstalled and posts
 * ExitEvent. Exceptions raised during the table work are caught and ignored.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoer;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.ralrobex.phone.boost.android.battery.security.common.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.bean.AppBean;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;
import com.ralrobex.phone.boost.android.battery.security.d.ExitEvent;
import com.ralrobex.phone.boost.android.battery.security.d.UpdateEvent;
import com.ralrobex.phone.boost.android.battery.security.notification.BoostNotifier;

import de.greenrobot.event.EventBus;

public class NiUR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent.getAction()) || "android.intent.action.PACKAGE_REMOVED".equalsIgnoreCase(intent.getAction()))) {
            if (intent.getData() != null) {
                String data = intent.getData().toString();
                if (data.startsWith("package:")) {
                    // 8 is the length of "package:", so "package:com.example.app" gives
                    // "com.example.app".
                    String packageName = data.substring(8);
                    // The package is skipped when it is a suffix of "com.fw.appshare", for example
                    // that exact name.
                    if (!"com.fw.appshare".endsWith(packageName)) {
                        try {
                            if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent.getAction())) {
                                AppBean appBean = AppUtils.getAppBean(context, packageName);
                                // With no AppBean nothing is written and no event is posted.
                                if (appBean != null) {
                                    // Rows are matched by PACKAGE_NAME with all columns returned.
                                    Cursor query = context.getContentResolver().query(AppsProvider.contentUri, null, "PACKAGE_NAME=?", new String[]{packageName}, null);
                                    // A count of exactly one goes to the update branch; no cursor
                                    // or zero rows means a fresh insert; more than one means
                                    // duplicates to merge.
                                    if (query == null || query.getCount() != 1) {
                                        if (query == null || query.getCount() <= 1) {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("APP_NAME", appBean.appName);
                                            contentValues.put("PACKAGE_NAME", appBean.packageName);
                                            contentValues.put("APP_VERSION", appBean.versionName);
                                            contentValues.put("APP_SIZE", appBean.appSize);
                                            contentValues.put("APP_LAST_MODI_VALUE", Long.valueOf(appBean.lastModifiedValue));
                                            contentValues.put("APP_LAST_MODI", appBean.lastModified);
                                            contentValues.put("APP_SIZE_VALUE", Long.valueOf(appBean.appSizeValue));
                                            contentValues.put("APP_APK_PATH", appBean.apkPath);
                                            contentValues.put("APP_TYPE", Integer.valueOf(appBean.appType));
                                            // A new row starts not uninstalled, not on the clean
                                            // whitelist and with update type 0, while both update
                                            // paths below write 1.
                                            contentValues.put("APP_IS_UNINSTALL", Integer.valueOf(0));
                                            contentValues.put("IS_CLEAN_WHITE", Integer.valueOf(0));
                                            contentValues.put("APP_UPDATE_TYPE", Integer.valueOf(0));
                                            // The whitelist check sets the game boost flag and
                                            // also decides whether a game boost notification is
                                            // shown after the insert.
                                            boolean gameBoosted = AppUtils.isPackageWhitelisted(context, packageName);
                                            contentValues.put("APP_IS_GAME_BOOSTED", Integer.valueOf(gameBoosted ? 1 : 0));
                                            context.getContentResolver().insert(AppsProvider.contentUri, contentValues);
                                            // Only fresh inserts can show this notification;
                                            // updates and merges never do.
                                            if (gameBoosted) {
                                                BoostNotifier.showGameBoostNotification(context, packageName);
                                            }
                                        } else {
                                            // Duplicate rows: keep the clean-whitelist flag and replace them with a single row
                                            query.moveToFirst();
                                            // Only the first row's IS_CLEAN_WHITE survives; with
                                            // three rows holding 1, 0, 0 in cursor order, the
                                            // merged row gets 1.
                                            int i = query.getInt(query.getColumnIndex("IS_CLEAN_WHITE"));
                                            // All rows for the package are deleted before one is
                                            // inserted, so the table ends with a single row for
                                            // it.
                                            context.getContentResolver().delete(AppsProvider.contentUri, "PACKAGE_NAME=?", new String[]{packageName});
                                            ContentValues contentValues2 = new ContentValues();
                                            contentValues2.put("APP_NAME", appBean.appName);
                                            contentValues2.put("PACKAGE_NAME", appBean.packageName);
                                            contentValues2.put("APP_VERSION", appBean.versionName);
                                            contentValues2.put("APP_SIZE", appBean.appSize);
                                            contentValues2.put("APP_LAST_MODI_VALUE", Long.valueOf(appBean.lastModifiedValue));
                                            contentValues2.put("APP_LAST_MODI", appBean.lastModified);
                                            contentValues2.put("APP_SIZE_VALUE", Long.valueOf(appBean.appSizeValue));
                                            contentValues2.put("APP_APK_PATH", appBean.apkPath);
                                            contentValues2.put("APP_TYPE", Integer.valueOf(appBean.appType));
                                            contentValues2.put("APP_IS_UNINSTALL", Integer.valueOf(0));
                                            contentValues2.put("IS_CLEAN_WHITE", Integer.valueOf(i));
                                            contentValues2.put("APP_UPDATE_TYPE", Integer.valueOf(1));
                                            context.getContentResolver().insert(AppsProvider.contentUri, contentValues2);
                                        }
                                    } else {
                                        // The existing row keeps its name, type, clean whitelist
                                        // flag and game boost flag; only version, size,
                                        // modification time and APK path change, with the
                                        // uninstall flag cleared and update type 1.
                                        ContentValues contentValues3 = new ContentValues();
                                        contentValues3.put("APP_VERSION", appBean.versionName);
                                        contentValues3.put("APP_SIZE", appBean.appSize);
                                        contentValues3.put("APP_LAST_MODI_VALUE", Long.valueOf(appBean.lastModifiedValue));
                                        contentValues3.put("APP_LAST_MODI", appBean.lastModified);
                                        contentValues3.put("APP_SIZE_VALUE", Long.valueOf(appBean.appSizeValue));
                                        contentValues3.put("APP_APK_PATH", appBean.apkPath);
                                        // Clearing the flag matters for reinstalls: removal only
                                        // sets it to 1, so a reinstalled app lands here with its
                                        // old row.
                                        contentValues3.put("APP_IS_UNINSTALL", Integer.valueOf(0));
                                        contentValues3.put("APP_UPDATE_TYPE", Integer.valueOf(1));
                                        context.getContentResolver().update(AppsProvider.contentUri, contentValues3, "PACKAGE_NAME=?", new String[]{packageName});
                                    }
                                    // Closed after all three branches; the cursor may be null when
                                    // the provider returned none.
                                    if (query != null) {
                                        query.close();
                                    }
                                    // Posted after any of the three writes, once the cursor is
                                    // closed.
                                    EventBus.getDefault().post(new UpdateEvent());
                                    return;
                                }
                                return;
                            }
                            if ("android.intent.action.PACKAGE_REMOVED".equalsIgnoreCase(intent.getAction())) {
                                ContentValues contentValues4 = new ContentValues();
                                // The row is kept, not deleted, so its clean whitelist setting is
                                // still there if the package is installed again.
                                contentValues4.put("APP_IS_UNINSTALL", Integer.valueOf(1));
                                context.getContentResolver().update(AppsProvider.contentUri, contentValues4, "PACKAGE_NAME=?", new String[]{packageName});
                                // Posted even when no row matched the package.
                                EventBus.getDefault().post(new ExitEvent());
                            }
                            return;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
