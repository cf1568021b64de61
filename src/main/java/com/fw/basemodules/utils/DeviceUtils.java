/*
 * Stateless static wrappers over PackageManager, ActivityManager, InputMethodManager, PowerManager
 * and the system resources. Most lookups that can throw turn failures into a neutral result
 * (false, null, empty text or 0) instead of an exception. The launch helpers add
 * FLAG_ACTIVITY_NEW_TASK so that any context can start them. Nothing is cached: each call asks the
 * system again.
 */
package com.fw.basemodules.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.PowerManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Device and package helpers.
 */
public final class DeviceUtils {

    /**
     * Callback with a single method, used by fetchAdId; it carries no result.
     */
    public interface DoneCallback {
        void onDone();
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
            // next line means the package resolved. Any other exception also counts as absent.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPlayStoreInstalled(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }

    public static boolean isFacebookInstalled(Context context) {
        return isPackageInstalled(context, "com.facebook.katana");
    }

    /**
     * Shared by the version getters. A null result on failure lets them fall back to empty text or
     * 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getAppName(Context context) {
        // loadLabel gives the manifest label, or the package name when there is no label.
        // String.valueOf turns the CharSequence into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Opens the given app; returns false when it has no launch intent. */
    public static boolean launchApp(Context context, String pkg) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity; that is the false case.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        // The flag is required because the context may be a service or the application, which
        // cannot start an activity outside a new task. Exceptions from startActivity reach the
        // caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean launchComponent(Context context, String pkg, String cls) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(pkg, cls));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Reached for a missing or non-exported activity, so a wrong package or class name
            // gives false.
            return false;
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures, such as no app handling the URL's scheme, are only printed; the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
        if (list != null) {
            // Matches this process's pid against the running list. Returns null when the list is
            // unavailable or does not contain the pid.
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            // Focus comes first because the input method shows only for the focused view.
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void removeLayoutListener(ViewTreeObserver observer,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }

    public static boolean isScreenOn3(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not interactive.
        return pm != null && pm.isInteractive();
    }

    public static List<String> getHomePackages(Context context) {
        List<String> names = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // MATCH_DEFAULT_ONLY keeps only home activities that also accept CATEGORY_DEFAULT. A
        // package with two such activities appears twice, because the result is a list.
        intent.addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    public static Set<String> getLauncherPackages(Context context) {
        // A set, so a package with several launcher activities is listed only once.
        Set<String> names = new HashSet<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(intent, 0)) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    public static String getForegroundPackage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.pkgList != null && info.pkgList.length > 0) {
                    return info.pkgList[0];
                }
            }
        }
        return null;
    }

    public static boolean hasOnScreenNavigation() {
        // True only when the device reports neither a hardware back key nor a hardware home key.
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework dimension by name and gives 0 when the device has none. The value
        // is the configured height, whether or not the bar is showing.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Calls back on a new thread (no advertising-id service is used here). */
    public static void fetchAdId(Context context, final DoneCallback callback) {
        // The callback runs on the new thread, not the main thread, so UI work in onDone must be
        // posted back. With a null callback the thread does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDone();
                }
            }
        }).start();
    }
}
