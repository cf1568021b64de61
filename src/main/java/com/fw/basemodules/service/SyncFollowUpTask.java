/*
 * Runnable that, when run, calls InstallStats.reportInstallSource with the stored service as its
 * first argument and null as its second.
 */
package com.fw.basemodules.service;

import com.fw.basemodules.install.InstallStats;

/** Sends an install source whose report failed earlier. */
final class SyncFollowUpTask implements Runnable {
    private final BaseSyncService service;

    SyncFollowUpTask(BaseSyncService service) {
        this.service = service;
    }

    @Override
    public void run() {
        InstallStats.reportInstallSource(service, null);
    }
}
