/*
 * Builds the recent-app entries for a menu, capped at limit. With usage access, it reads the
 * recent packages and removes input methods. Without access, it uses the cached list from
 * SwipyPrefs and prunes uninstalled packages; if the cache is empty, it fills from running apps
 * and saves the result. A one-package result may be replaced by AppProvider's initial picks. Each
 * package becomes an AppShortcutItem, and a permission item is appended while there is room and
 * access is still missing.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fw.basemodules.permission.UsageAccessHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class RecentAppProvider implements AppProvider2 {

    private Context context;
    private SwipyPrefs cache;

    private boolean permissionGranted;

    private String ownPackageName;
    private int mode = 1;
    /**
     * Mode 1 allows 9 entries; any other mode allows 5.
     */
    private int limit = 9;

    public RecentAppProvider(int mode) {
        this.context = SwipeManager.getInstance().context;
        this.cache = SwipyPrefs.getInstance();
        this.ownPackageName = this.context.getPackageName();

        this.mode = mode;
        this.limit = mode != 1 ? 5 : 9;
    }

    @Override
    public final List<AppInfo> getApps() {
        // Checked here to choose the source, and checked again at the end before the permission
        // item is added.
        this.permissionGranted = UsageAccessHelper.hasUsageAccessGranted(this.context);
        List<String> packageNames;
        if (this.permissionGranted) {
            Logger.debug("RecentAppProvider", "have the permission that get recent tasks");
            Collection<String> collection = AppQueries.getRecentPackages(this.context);
            if (collection != null) {
                Logger.debug("RecentAppProvider", "get recent tasks success");
                // Input-method packages are removed from the recent set before the cap is applied.
                collection.removeAll((Collection<?>) AppQueries.getInputMethodPackages(context));
            } else {
                // When the query fails, the list holds only this app's package.
                collection = new HashSet<String>();
                collection.add(this.ownPackageName);
                Logger.debug("RecentAppProvider", "get recent tasks failed, add own pkg name");
            }

            List<String> recentList = new ArrayList<String>(collection);
            int recentSize = recentList.size();

            // Keeps the first limit entries as a view over recentList; for example, 12 packages
            // with limit 9 keep indexes 0 to 8.
            packageNames = recentList.subList(0, recentSize > this.limit ? this.limit : recentSize);
        } else {
            Logger.debug("RecentAppProvider", "can`t get recent tasks, try to obtain from cache");
            packageNames = SwipyPrefs.split(this.cache.getRecentAppPkgs());

            // Empty cache: fill from running non-home packages minus input methods, fall back to
            // this app's package, then cap and save; addAll needs the list from split to be
            // modifiable.
            if (packageNames.isEmpty()) {
                Logger.warn("RecentAppProvider", "can`t get recent tasks from cache,filling by running apps");
                Collection<String> runningApps = AppQueries.getRunningNonHomePackages(this.context);
                runningApps.removeAll((Collection<?>) AppQueries.getInputMethodPackages(context));
                if (runningApps.isEmpty()) {
                    Logger.warn("RecentAppProvider", "filling by running apps failed, add own pkg name");
                    runningApps.add(this.ownPackageName);
                }

                packageNames.addAll(runningApps);
                int packageNameSize = packageNames.size();

                packageNames = packageNames.subList(0, packageNameSize <= this.limit ? packageNameSize : this.limit);
                this.cache.saveRecentPkgs(packageNames);
            } else {
                PackageManager packageManager = this.context.getPackageManager();
                boolean change = false;

                // Uninstalled packages are removed in place through the iterator, and the cache is
                // rewritten only if something was dropped.
                for (Iterator<String> iterator = packageNames.iterator(); iterator.hasNext(); ) {
                    String next = (String) iterator.next();
                    if (!AppQueries.isPackageInstalled(packageManager, next)) {
                        change = true;
                        iterator.remove();
                    }
                }

                if (change) {
                    this.cache.saveRecentPkgs(packageNames);
                }
            }
        }


        // A list with exactly one entry is swapped for AppProvider's initial picks when more than
        // one pick exists; picks reaching limit are cut to limit - 1, so 12 picks with limit 9
        // keep 8.
        if (packageNames == null || packageNames.size() == 1) {
            List<String> initalApps = new AppProvider(this.mode).pickInitialApps();
            if (initalApps.size() >= this.limit) {
                initalApps = initalApps.subList(0, this.limit - 1);
            }
            packageNames = initalApps != null && initalApps.size() > 1 ? initalApps : packageNames;
        }

        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (String pkg : packageNames) {
            apps.add(new AppShortcutItem(context, pkg, this.mode));
        }

        // The permission item is added only when fewer than limit apps exist, so the limit - 1 cut
        // above leaves room for it.
        if (apps.size() < this.limit) {
            if (!UsageAccessHelper.hasUsageAccessGranted(this.context)) {
                apps.add(new RecentAppsPermissionItem(this.context, this.mode));
            }
        }
        return apps;
    }
}
