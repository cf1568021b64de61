/*
 * Keeps a process-wide map from package name to an entry holding an app's label and a weakly held
 * icon, filled lazily from the PackageManager. Each lookup checks the map first and queries the
 * PackageManager only on a miss, storing the result for the next call. getAppIcon falls back to
 * the system default app icon, so a failed lookup still yields a drawable. The static instance
 * must be assigned before getInstance is called.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AppCache {
    /**
     * InstalledAppsPreloadTask also writes to this map; the synchronized wrapper makes each single
     * get or put atomic.
     */
    public Map<String, AppCacheEntry> cache = Collections.synchronizedMap(new HashMap<>());
    public PackageManager packageManager;
    private Context context;
    static AppCache instance;

    public static AppCache getInstance() {
        if (instance != null) {
            return instance;
        }
        // Throws instead of returning null, so callers fail at once when no instance has been
        // stored in the static field.
        throw new RuntimeException("AppCache not initialized");
    }

    AppCache(Context context) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
    }

    /**
     * Returns the cached label when there is one; otherwise it loads the label and stores it on
     * the new or existing entry, so a cached icon is kept. An unknown package gives an empty
     * string and nothing is cached.
     */
    public final String getAppLabel(String str) {
        String str2 = "";
        AppCacheEntry appCacheEntry = this.cache.get(str);
        if (appCacheEntry == null || appCacheEntry.label == null) {
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = this.packageManager.getApplicationInfo(str, 0);
            } catch (PackageManager.NameNotFoundException e) {
                applicationInfo = null;
            }
            if (applicationInfo != null) {
                str2 = applicationInfo.loadLabel(this.packageManager).toString();
                if (appCacheEntry == null) {
                    appCacheEntry = new AppCacheEntry(this);
                }
                appCacheEntry.label = str2;
                this.cache.put(str, appCacheEntry);
            }
        } else {
            str2 = appCacheEntry.label;
        }
        return str2;
    }

    private Drawable getCachedIcon(String str) {
        AppCacheEntry appCacheEntry = this.cache.get(str);
        Drawable fallbackIcon;
        // A cleared weak reference counts as a miss, so an icon that was garbage collected is
        // loaded and cached again.
        if (appCacheEntry == null || appCacheEntry.icon == null || appCacheEntry.icon.get() == null) {
            fallbackIcon = null;
            try {
                fallbackIcon = this.packageManager.getApplicationIcon(str);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (fallbackIcon != null) {
                if (appCacheEntry == null) {
                    appCacheEntry = new AppCacheEntry(this);
                }
                appCacheEntry.icon = new WeakReference<>(fallbackIcon);
                this.cache.put(str, appCacheEntry);
            }
        } else {
            fallbackIcon = appCacheEntry.icon.get();
        }
        return fallbackIcon;
    }

    public final Drawable getAppIcon(String str) {
        Drawable cachedIcon = getCachedIcon(str);
        if (cachedIcon == null) {
            cachedIcon = this.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }
        return cachedIcon;
    }
}
