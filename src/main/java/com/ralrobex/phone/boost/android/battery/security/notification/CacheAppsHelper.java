/*
 * Picks one package from a watch list that is currently among the background packages. The list is
 * a JSON array string in the "CleanMyPhone" preferences, with a built-in default used when the key
 * is absent. findInstalledPackage separately scans installed packages for a substring match.
 */
package com.ralrobex.phone.boost.android.battery.security.notification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public final class CacheAppsHelper {
    public static String lastCachePackage;

    public static List<String> loadAppsToCheck(Context context) {
        List packages = new ArrayList();
        // The default list is used only when the key is missing. A stored empty string returns
        // null, and malformed JSON returns null from the catch.
        String appsJson = context.getSharedPreferences("CleanMyPhone", 0).getString("list_of_app_to_check_cache", "[\"com.facebook.orca\",\"com.snapchat.android\",\"com.facebook.katana\",\"com.pandora.android\",\"com.instagram.android\",\"com.whatsapp\",\"com.spotify.music\",\"com.tumblr\",\"com.google.android.youtube\",\"jp.naver.line.android\",\"com.android.chrome\"]");
        if (TextUtils.isEmpty(appsJson)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(appsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                packages.add(jsonArray.getString(i));
            }
            return packages;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when the list is missing or empty, or when none of its packages is in the
     * background set. Otherwise it returns a uniform random pick: if 3 of the listed apps are in
     * the background, each has a one-in-three chance.
     */
    public static String pickCachePackage(Context context) {
        List appsToCheck = loadAppsToCheck(context);
        if (appsToCheck == null || appsToCheck.size() == 0) {
            return null;
        }
        List runningApps = new ArrayList();
        HashSet backgroundPackages = MemoryUtils.getBackgroundPackages(context, false);
        for (int i = 0; i < appsToCheck.size(); i++) {
            String packageName = (String) appsToCheck.get(i);
            if (backgroundPackages.contains(packageName)) {
                runningApps.add(packageName);
            }
        }
        if (runningApps.size() == 0) {
            return null;
        }
        if (runningApps.size() == 1) {
            return (String) runningApps.get(0);
        }
        if (runningApps.size() > 0) {
            return (String) runningApps.get(new Random().nextInt(runningApps.size()));
        }
        return null;
    }

    // Only the first two keywords are checked.
    public static String findInstalledPackage(Context context, String... keywords) {
        List installedPackages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) installedPackages.get(i);
            for (int i2 = 0; i2 < 2; i2++) {
                String keyword = keywords[i2];
                if (packageInfo.packageName.contains(keyword)) {
                    return packageInfo.packageName;
                }
            }
        }
        return null;
    }
}
