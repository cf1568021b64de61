/*
 * Triggers a config sync. With force it first removes the stored last-request time, so startSync
 * sees no recent request.
 */
package com.fw.basemodules.ptoes;

import android.content.Context;

import com.fw.basemodules.service.BaseSyncService;
import com.fw.basemodules.utils.AppPrefs;

/** The sync service, under the name the app starts it by. */
public class MgBSS extends BaseSyncService {

    /** Syncs the config now; force skips the 15-minute wait. */
    public static void sync(Context context, boolean force) {
        if (force) {
            AppPrefs.getInstance(context).remove("CONFIG_REQUEST_LASTTIME");
        }
        startSync(context);
    }
}
