package com.fw.basemodules.service;

import android.content.Context;

import com.fw.basemodules.k.ConfigSyncTask;

final class SyncTask implements Runnable {
    private final BaseSyncService service;
    private final Context context;

    SyncTask(BaseSyncService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        new ConfigSyncTask(context).run();
    }
}
