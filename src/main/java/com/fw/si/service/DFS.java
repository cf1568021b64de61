/*
 * An Android service whose start and stop show and hide the swipe triggers through SwipeManager;
 * it returns no binder.
 */
package com.fw.si.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fw.si.applock.SwipeManager;

/**
 * Keeps the swipe triggers (edge strips and, by trigger mode, the floating helper) on screen
 * while it runs; Swipy starts it with extra "st" and stops it to take them away.
 */
public class DFS extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, so null also
        // shows the triggers. Nothing is shown while SwipeManager.instance is null.
        if (SwipeManager.instance != null && (intent == null || intent.getBooleanExtra("st", false))) {
            SwipeManager.getInstance().postShow();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides only when a SwipeManager was created.
        if (SwipeManager.instance != null) {
            SwipeManager.getInstance().postHide();
        }
    }
}
