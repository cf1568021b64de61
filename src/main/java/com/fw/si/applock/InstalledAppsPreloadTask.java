/*
 * Walks every installed package and caches its label in AppCache, skipping packages that already
 * have an entry, so later getAppLabel calls find it in the map.
 */
package com.fw.si.applock;

import android.content.pm.PackageInfo;

import java.util.List;

final class InstalledAppsPreloadTask implements Runnable {
    final AppCache appCache;

    InstalledAppsPreloadTask(AppCache appCache) {
        this.appCache = appCache;
    }

    @Override
    public final void run() {
        List<PackageInfo> installedPackages = this.appCache.packageManager.getInstalledPackages(512);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = installedPackages.get(i);
            String str = packageInfo.packageName;
            // An existing entry is left alone even if its label is null, so an entry made only for
            // an icon gets its label later from getAppLabel.
            if (this.appCache.cache.get(str) == null) {
                AppCacheEntry appCacheEntry = new AppCacheEntry(this.appCache);
                appCacheEntry.label = packageInfo.applicationInfo.loadLabel(this.appCache.packageManager).toString();
                this.appCache.cache.put(str, appCacheEntry);
            }
        }
    }
}
