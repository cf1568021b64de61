/*
 * Runnable wrapper that runs a forced AppListCache sync, rebuilding the table while keeping stored
 * per-app flags.
 */
package com.ralrobex.phone.boost.android.battery.security.bean.model;

public final class ForceSyncTask implements Runnable {
    final AppListCache appListCache;

    public ForceSyncTask(AppListCache appListCache) {
        this.appListCache = appListCache;
    }

    @Override
    public final void run() {
        appListCache.syncAppList(true);
    }
}
