/*
 * Runnable that calls updateConfig and, only after it returns, posts an AppEvent on the default
 * EventBus. Because of this order, subscribers react after the update call has finished.
 */
package com.fw.basemodules.k;

import android.content.Context;

import com.fw.basemodules.event.AppEvent;
import com.fw.basemodules.service.BaseSyncService;

/** Updates the config, then tells the subscribers. */
public final class ConfigSyncTask implements Runnable {
    private final Context context;

    public ConfigSyncTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        BaseSyncService.updateConfig(context);
        de.greenrobot.event.EventBus.getDefault().post(new AppEvent());
    }
}
