/*
 * Service that does nothing. Each start stops itself at once and asks not to be restarted, and
 * binding is refused by returning null.
 */
package com.fw.basemodules.ptoes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A framework service the app starts at launch; its work is not in these sources. */
public class NaLs extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
