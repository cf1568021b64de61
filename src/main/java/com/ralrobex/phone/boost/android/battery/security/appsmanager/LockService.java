/*
 * Runs as a started background service that keeps a lock overlay ready and tracks which locked
 * packages the user has already unlocked. onCreate builds the overlay, reads the lock timeout and
 * the locked package set, and restores the unlocked set saved in preferences if it is under an
 * hour old. It also prepares the checking thread, the show and hide runnables, and a screen on/off
 * receiver. onStartCommand starts the thread once. onEvent reloads the lock settings between
 * pauseChecks and resumeChecks, which toggle flags on the shared LockCheckTask and wake anything
 * waiting on the thread's monitor.
 */
package com.ralrobex.phone.boost.android.battery.security.appsmanager;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ralrobex.phone.boost.android.battery.security.event.LockChangedEvent;
import com.ralrobex.phone.boost.android.battery.security.util.AppSettingsUtil;
import com.ralrobex.phone.boost.android.battery.security.view.LockOverlayView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Background service to monitor foreground task.
 */
public class LockService extends Service {

    LockOverlayView lockView;
    ActivityManager activityManager;
    SharedPreferences prefs;
    long unlockTimeout;
    String timeoutLabel;
    boolean isNeverTimeout;
    /**
     * Kept in memory and mirrored to the UNLOCKED_APPS preference as alternating name and time
     * entries, so the set can survive a restart of the service.
     */
    HashSet  unlockedApps;
    HashSet  lockedApps;
    /**
     * Starts with SHOW_UNLOCK and UNLOCK_SUCCESS both set to Boolean.FALSE in onCreate.
     */
    HashMap  stateFlags;
    HashMap  extras;
    String lastPackage;
    private LockCheckTask checkTask;
    Thread   checkThread;
    Handler  handler;
    Runnable hideTask;
    Runnable showTask;
    private BroadcastReceiver screenReceiver;
    Handler lockHandler = null;

    /**
     * Marks a package as unlocked and appends it, with the current time, to the saved list.
     *
     * @param packageName the unlocked package.
     */
    void addUnlockedApp(String packageName) {
        // A null or empty name is ignored, so nothing is added and nothing is written.
        if (!TextUtils.isEmpty(packageName)) {
            unlockedApps.add(packageName);
            String saved = prefs.getString("UNLOCKED_APPS", "");
            String value = "";
            if (!TextUtils.isEmpty(saved)) {
                value = saved + ":";
            }
            // Each call appends a name:time pair, for example saved "a:100" plus package b at time
            // 200 gives "a:100:b:200". This keeps the part count even, which onCreate requires
            // when it parses the value.
            value = value + packageName + ":" + System.currentTimeMillis();
            // commit writes synchronously, so the string is on disk before the method returns.
            prefs.edit().putString("UNLOCKED_APPS", value).commit();
        }
    }

    /**
     * Forgets all unlocked packages, in memory and in storage.
     */
    void clearUnlockedApps() {
        unlockedApps.clear();
        prefs.edit().putString("UNLOCKED_APPS", "").commit();
    }

    /**
     * Make sure the service is running.
     *
     * @param context the context to be used to check.
     */
    public static void ensureRunning(Context context) {
        // Searches the running services for this class name and starts the service only when none
        // matches.
        String className = LockService.class.getName();
        boolean found = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningServiceInfo> procList = am.getRunningServices(Integer.MAX_VALUE);
            if (procList != null && procList.size() > 0) {
                for (int i = 0; i < procList.size(); i++) {
                    if (procList.get(i).service.getClassName().equals(className)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        // found also stays false when the ActivityManager is null or the list is empty, and in
        // those cases the service is started anyway.
        if (!found) {
            context.startService(new Intent(context, LockService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize objects
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lockView = new LockOverlayView(this, windowManager, haibison.android.lockpattern.a.c_2.b(this));
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        prefs = getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        // Settings give seconds and the service keeps milliseconds; the label is derived again
        // from seconds. A negative setting, such as -1 turning into -1000 ms, marks the timeout as
        // never.
        unlockTimeout = AppSettingsUtil.getLockTimeoutSeconds(this) * 1000L;
        timeoutLabel = AppSettingsUtil.getLockTimeoutLabel(this, unlockTimeout / 1000);
        isNeverTimeout = (unlockTimeout < 0);

        // Load unlocked apps from the value last saved to storage.
        unlockedApps = new HashSet();
        String unlockedAppsString = prefs.getString("UNLOCKED_APPS", "");
        // Only the last timestamp is checked, so either the whole saved list is restored or none
        // of it is. For example, "a:100:b:200" splits into four parts, and a and b come back if
        // fewer than 3600000 ms (one hour) have passed since 200.
        if (!TextUtils.isEmpty(unlockedAppsString) && unlockedAppsString.contains(":")) {
            try {
                String[] parts = unlockedAppsString.split(":");
                // An odd part count means the string does not hold complete pairs, so it is
                // dropped; a non-numeric time throws and is swallowed below.
                if ((parts.length % 2) == 0) {
                    long lastSavedTime = Long.parseLong(parts[parts.length - 1]);
                    if ((System.currentTimeMillis() - lastSavedTime) < 3600000) {
                        for (int i = 0; i < parts.length; i += 2) {
                            unlockedApps.add(parts[i]);
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore malformed saved data
            }
        }

        // Get list of locked packages.
        lockedApps = AppActions.getLockedApps(this);

        stateFlags = new HashMap();
        stateFlags.put("SHOW_UNLOCK", Boolean.FALSE);
        stateFlags.put("UNLOCK_SUCCESS", Boolean.FALSE);

        extras = new HashMap();

        lockHandler = new LockMessageHandler(this);

        // Prepare the background task.
        checkTask = new LockCheckTask(this);
        // The thread is only created here; onStartCommand starts it.
        checkThread = new Thread(checkTask);
        handler = new Handler();
        hideTask = new HideLockRunnable(this);
        showTask = new ShowLockRunnable(this);
        screenReceiver = new ScreenStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(screenReceiver, filter);

        // Register to receive events
        de.a.a.c_2.a().a(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each startService call runs onStartCommand again, and starting a thread twice throws
        // IllegalThreadStateException, so only a NEW thread is started. A thread that has ended is
        // not started again.
        if (checkThread.getState() == Thread.State.NEW) {
            checkThread.start();
        }

        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    /**
     * Handles list changed messages.
     *
     * @param event {@link LockChangedEvent} object.
     */
    public void onEvent(LockChangedEvent event) {
        // Checks are paused while the locked set and timeout are swapped, and resumed afterwards.
        pauseChecks();

        // The lock is taken on the set object held on entry; lockedApps is then replaced with a
        // freshly loaded set.
        synchronized (lockedApps) { // Do not read when users are changing the lock/unlock list
            lockedApps = AppActions.getLockedApps(this);
            unlockTimeout = AppSettingsUtil.getLockTimeoutSeconds(this) * 1000L;
            timeoutLabel = AppSettingsUtil.getLockTimeoutLabel(this, unlockTimeout / 1000);
            isNeverTimeout = (unlockTimeout < 0);
        }

        resumeChecks();
    }

    @Override
    public void onDestroy() {
        // Destroy objects
        checkTask.stopped = true;
        // The stopped flag ends the task, and any pending hide runnable is removed before the
        // receiver is unregistered.
        handler.removeCallbacks(hideTask);
        unregisterReceiver(screenReceiver);

        super.onDestroy();

        // Stop listening for events.
        de.a.a.c_2.a().b(this);
    }

    final void pauseChecks() {
        // Sets only the flag; the running task reads it.
        checkTask.paused = true;
    }

    final void resumeChecks() {
        checkTask.paused = false;
        // notifyAll must be called while holding checkThread's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (checkThread) {
            checkThread.notifyAll();
        }
    }
}
