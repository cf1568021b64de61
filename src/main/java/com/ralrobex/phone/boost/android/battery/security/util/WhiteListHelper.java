/*
 * Collects the package names of apps flagged IS_CLEAN_WHITE = 1 from AppsProvider into a set. The
 * query sorts rows by localized app name, but the HashSet keeps no order.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.database.Cursor;

import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;

import java.util.HashSet;

public final class WhiteListHelper {
    public static HashSet<String> getWhiteListPackages(Context context) {
        HashSet<String> whiteList = new HashSet<>();
        Cursor c = null;
        try {
            // Any exception, including a missing PACKAGE_NAME column, is printed, and the packages
            // gathered so far are returned.
            c = context.getContentResolver().query(AppsProvider.contentUri, null,
                    "IS_CLEAN_WHITE = 1", null,
                    "APP_NAME  COLLATE LOCALIZED ASC ");
            if (c != null && c.moveToFirst()) {
                do {
                    whiteList.add(c.getString(c.getColumnIndexOrThrow("PACKAGE_NAME")));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally on every path, including after an exception.
            if (c != null) {
                c.close();
            }
        }
        return whiteList;
    }
}
