/*
 * Background service that polls which app is in the foreground and shows a lock-pattern overlay
 * over apps on the locked list. A monitor thread checks every 1.5 s and sends message 1 to a
 * main-thread handler to show the overlay. The overlay gets that same handler, which treats
 * message 2 as a successful unlock and 3 or 4 as a cancel. The unlockState map, currentApp,
 * unlockedApps and unlockTimes together decide whether an app already counts as unlocked. pause()
 * and resume() park and wake the monitor thread, which only starts on the first onStartCommand.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoes;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.d.AppName;
import com.ralrobex.phone.boost.android.battery.security.d.DeleteEvent;
import com.ralrobex.phone.boost.android.battery.security.traffic.LockPatternOverlay;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.fw.basemodules.ad.cache.AdCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AlLS extends Service {
  private LockPatternOverlay overlay;
  private ActivityManager activityManager;
  private SharedPreferences prefs;

  // parameters
  private long unlockDuration;
  private String durationText;
  /**
   * True when the delay setting is negative; then membership in unlockedApps, not the time in
   * unlockTimes, decides whether a locked app opens without the pattern.
   */
  private boolean permanent;

  // status
  // includes apps which have been unlocked in this session
  private HashSet<String> unlockedApps;
  /**
   * Packages that need the pattern; reloaded whenever a DeleteEvent arrives.
   */
  private HashSet<String> lockedApps;

  // keys: SHOW_UNLOCK, UNLOCK_SUCCESS
  private HashMap<String, Boolean> unlockState;

  // last unlock time of each app
  private HashMap<String, Long> unlockTimes;

  /**
   * Package that is unlocked and still treated as open; cleared when another app comes forward, on
   * cancel, and on screen-on reset.
   */
  private String currentApp;

  private Handler handler = null;

  private UnlockMonitor monitor;
  private Thread monitorThread;

  /**
   * Used by AlLS$4 on screen changes to post hideRunnable and resetRunnable.
   */
  Handler screenHandler;
  Runnable hideRunnable;
  Runnable resetRunnable;

  private BroadcastReceiver screenReceiver;

  /**
   * Looks for this class among the running services and starts it only if no match is found; a
   * null ActivityManager or an empty list also leads to a start.
   */
  public static void ensureRunning(Context context) {
    boolean running = false;
    String serviceName = AlLS.class.getName();
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am != null) {
      List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
      if (services != null && services.size() > 0) {
        for (int i = 0; i < services.size(); i++) {
          if (services.get(i).service.getClassName().equals(serviceName)) {
            running = true;
            break;
          }
        }
      }
    }

    if (!running) {
      Intent intent = new Intent(context, AlLS.class);
      context.startService(intent);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();

    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    overlay = new LockPatternOverlay(this, windowManager, haibison.android.lockpattern.a.a_2.b_2.b(this));
    activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    prefs = getSharedPreferences("CleanMyPhone", 0);

    // The setting is in seconds, so 30 becomes 30000 ms, and a negative value stays negative.
    unlockDuration = AppUtils.getAppLockDelayTime(this) * 1000L;
    durationText = AppUtils.formatLockDelay(this, unlockDuration / 1000L);
    permanent = unlockDuration < 0;

    unlockedApps = new HashSet<>();
    // Restores unlocks saved as "pkg:time:pkg:time". They are accepted only with an even token
    // count and a last timestamp under 3600000 ms (one hour) old. "a.b:1000:c.d:5000" gives four
    // tokens and restores a.b and c.d if 5000 is recent. Only the names return; unlockTimes stays
    // empty, and a parse error restores nothing.
    String unlockedApps_prefs = prefs.getString("UNLOCKED_APPS", "");

    if (!TextUtils.isEmpty(unlockedApps_prefs)) {
      if (unlockedApps_prefs.contains(":")) {
        try {
          String[] temp = unlockedApps_prefs.split(":");
          if (temp.length % 2 == 0){
            long last = Long.parseLong(temp[temp.length - 1]);
            long now = System.currentTimeMillis();

            if (now - last < 3600000L) {
              for (int i = 0 ; i < temp.length; i += 2) {
                unlockedApps.add(temp[i]);
              }
            }
          }
        } catch (Exception e) {
        }

      }
    }

    // Locked list comes from the common AppUtils, not from the util AppUtils used for the delay
    // settings.
    lockedApps = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getLockedAppPackages(this);
    unlockState = new HashMap<>();
    unlockState.put("SHOW_UNLOCK", false);
    unlockState.put("UNLOCK_SUCCESS", false);
    unlockTimes = new HashMap<>();

    // Created without a Looper inside onCreate, so it runs on the main thread; the overlay and
    // Toast work happens there while the monitor thread only sends messages.
    handler = new Handler() {
      @Override
      public void dispatchMessage(Message msg) {
        switch (msg.what) {
          case 1: {

            // show unlock view
            String pkg = (String) msg.obj;

            synchronized (unlockState) {
              // Setting SHOW_UNLOCK keeps the monitor from requesting the overlay again while it
              // is visible.
              unlockState.put("SHOW_UNLOCK", true);
              unlockState.put("UNLOCK_SUCCESS", false);
            }
            AdCache.getInstance(AlLS.this).fetchAds(16);
            overlay.setLockedApp(pkg);
            overlay.show(AlLS.this.handler);
            // The monitor stays parked until a success or cancel message calls resume().
            pause();

            break;
          }
          case 2: {

            // unlock success
            String pkg = (String) msg.obj;

            synchronized (unlockState) {
              unlockState.put("SHOW_UNLOCK", false);
              unlockState.put("UNLOCK_SUCCESS", true);
              currentApp = pkg;
            }

            if (!TextUtils.isEmpty(pkg)) {
              unlockedApps.add(pkg);
              // Appends "pkg:now" to the stored record, so the string grows with each unlock until
              // the reset clears it; onCreate checks only the last timestamp.
              String unlockedApps_prefs = prefs.getString("UNLOCKED_APPS", "");
              String unlockedApps_update = "";

              // save unlock records
              if (!TextUtils.isEmpty(unlockedApps_prefs)) {
                unlockedApps_update += unlockedApps_prefs;
                unlockedApps_update += ":";
              }

              unlockedApps_update += pkg;
              // split with ":"
              unlockedApps_update += ":";
              // then append current system time
              unlockedApps_update += System.currentTimeMillis();
              prefs.edit().putString("UNLOCKED_APPS", unlockedApps_update).commit();
            }

            String appName = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getAppLabel(AlLS.this, pkg);
            String tip;
            // The permanent mode names the app in the toast; otherwise the toast shows the lock
            // delay text.
            if (permanent) {
              tip = getString(R.string.unlock_success_toast_2, appName);
            } else {
              tip = getString(R.string.unlock_success_toast, durationText);
            }
            Toast.makeText(AlLS.this, tip, Toast.LENGTH_SHORT).show();

            resume();
            break;
          }
          case 3:
          case 4: {

            // cancel
            synchronized (unlockState){
              unlockState.put("SHOW_UNLOCK", false);
              unlockState.put("UNLOCK_SUCCESS", false);
              currentApp = null;
            }

            // The monitor is resumed only 500 ms after a cancel, through a new main-thread
            // Handler.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                resume();
              }
            }, 500);
            break;
          }
        }
      }
    };

    // The thread is built here but started in onStartCommand.
    monitor = new UnlockMonitor();
    monitorThread = new Thread(monitor);

    screenHandler = new Handler();

    hideRunnable = new Runnable() {
      @Override
      public void run() {
        pause();
      }
    };

    // Posted on screen-on, it forgets every unlock in memory and in preferences, so each locked
    // app asks for the pattern again.
    resetRunnable = new Runnable() {
      @Override
      public void run() {
        unlockedApps.clear();
        prefs.edit().putString("UNLOCKED_APPS", "").commit();
        unlockTimes.clear();

        synchronized (unlockState) {
          unlockState.put("SHOW_UNLOCK", false);
          unlockState.put("UNLOCK_SUCCESS", false);
          currentApp = null;
        }

        resume();
      }
    };

    // Registered here and unregistered in onDestroy.
    screenReceiver = new AlLS$4(this);

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    registerReceiver(screenReceiver, filter);

    // Registration makes EventBus deliver DeleteEvent to onEvent below.
    EventBus.getDefault().register(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A Thread can be started only once, so later start commands skip this.
    if (monitorThread.getState() == Thread.State.NEW) {
      monitorThread.start();
    }

    super.onStartCommand(intent, flags, startId);
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Reloads the locked list and the delay settings while the monitor is paused, then wakes it.
   */
  public void onEvent(DeleteEvent event){
    pause();
    synchronized (lockedApps){
      lockedApps = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getLockedAppPackages(this);
      unlockDuration = AppUtils.getAppLockDelayTime(this) * 1000L;
      durationText = AppUtils.formatLockDelay(this, unlockDuration / 1000L);
      permanent = unlockDuration < 0;

    }
    resume();
  }

  @Override
  public void onDestroy() {
    // The loop sees this flag at its next pass, after the current sleep.
    monitor.stopped = true;
    screenHandler.removeCallbacks(hideRunnable);
    unregisterReceiver(screenReceiver);
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  public final class UnlockMonitor implements Runnable {
    boolean stopped = false;
    boolean paused = false;
    private String ownPackage = getPackageName();

    /**
     * On API 21 and up it scans usage events from the last hour and keeps the package of the last
     * MOVE_TO_FOREGROUND event, so the events A, B, A give A. Below that it takes the top activity
     * of the first running task. Any exception, or no event, yields null.
     */
    private String getForegroundPackage() {
      String foregroundApp = null;
      try {
        if (Build.VERSION.SDK_INT > 20) {
          long currentTime = System.currentTimeMillis();
          UsageStatsManager usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService("usagestats");
          UsageEvents.Event event = new UsageEvents.Event();
          UsageEvents usageEvents = usageStatsManager.queryEvents(currentTime - 3600000l, currentTime);
          while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
              foregroundApp = event.getPackageName();
            }
          }
          if (TextUtils.isEmpty(foregroundApp)) {
            foregroundApp = null;
          }
        } else {
          List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
          ActivityManager.RunningTaskInfo task = taskList.get(0);
          ComponentName componentName = task.topActivity;
          foregroundApp = componentName.getPackageName();
        }
      } catch (Exception e) {
        foregroundApp = null;
      }
      return foregroundApp;
    }

    public void run() {
      while (!stopped) {
        // wait until resumed
        if (paused) {
          // Shares the monitorThread lock with resume(), which clears the flag and calls
          // notifyAll; the while loop checks the flag again after each wake-up.
          synchronized (monitorThread){
            try{
              while (paused) {
                monitorThread.wait();
              }
            } catch (InterruptedException e){
              e.printStackTrace();
            }
          }
        }

        String foregroundApp = getForegroundPackage();

        if (foregroundApp != null) {

          // When an unlocked app loses the foreground to another app, the unlock ends and its time
          // goes into unlockTimes, so the delay counts from leaving the app, not from unlocking
          // it.
          if (unlockState.get("UNLOCK_SUCCESS")) {
            if (currentApp != null) {
              // This app and the system UI are ignored, so the overlay or the notification shade
              // does not end an unlock.
              if (!foregroundApp.equals(ownPackage) && !foregroundApp.equals("com.android.systemui")) {
                if (!foregroundApp.equals(currentApp)) {
                  synchronized (unlockState) {
                    unlockState.put("UNLOCK_SUCCESS", false);
                    unlockTimes.put(currentApp, System.currentTimeMillis());
                    currentApp = null;
                  }
                }
              }
            }
          }

          if (!foregroundApp.equals(ownPackage) && !foregroundApp.equals("com.android.systemui")) {
            // Locking needs a saved pattern and a non-empty list, and no prompt is raised while
            // the overlay is up or an unlock is active.
            boolean shouldLock = AppUtils.hasLockPattern(AlLS.this) && lockedApps.size() > 0;
            boolean toUnlock = false;

            if (shouldLock) {
              if (foregroundApp.equals(ownPackage)) {
                shouldLock = false;
              }
              else if (unlockState.get("SHOW_UNLOCK") || unlockState.get("UNLOCK_SUCCESS")) {
                shouldLock = false;
              } else {
                shouldLock = lockedApps.contains(foregroundApp);
              }
            }

            if (shouldLock) {
              // With a 30000 ms delay, an app left at 100000 and seen again at 120000 opens freely
              // (20000 < 30000), but at 140000 it prompts; an app with no entry in unlockTimes
              // always prompts.
              if (permanent) {
                toUnlock = unlockedApps.contains(foregroundApp);
              } else {
                if (unlockTimes.keySet().contains(foregroundApp)) {
                  long lastUnlockTime = unlockTimes.get(foregroundApp);
                  toUnlock = (System.currentTimeMillis() - lastUnlockTime) < unlockDuration;
                }
              }

              if (toUnlock) {
                // update since it's unlocked recently
                synchronized (unlockState) {
                  unlockState.put("SHOW_UNLOCK", false);
                  unlockState.put("UNLOCK_SUCCESS", true);
                  currentApp = foregroundApp;
                }
              } else {
                // show unlock view
                Message msg = Message.obtain();
                msg.obj = foregroundApp;
                msg.what = 1;
                // The main handler sets SHOW_UNLOCK and pauses the monitor when it handles this
                // message.
                handler.sendMessage(msg);
              }
            }
          }
          // Posted on each pass where a foreground package is known, even when nothing is locked.
          EventBus.getDefault().post(new AppName(foregroundApp));
        }
        try {
          // Sets the 1.5 s polling interval.
          Thread.sleep(1500L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Only sets the flag; the thread parks at the start of its next pass, so a pass already running
   * finishes first.
   */
  final void pause() {
    monitor.paused = true;
  }

  /**
   * Clears the flag before notifying, so the woken thread leaves its wait loop.
   */
  private void resume() {
    monitor.paused = false;
    synchronized (monitorThread){
      monitorThread.notifyAll();
    }
  }
}
