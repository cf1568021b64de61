/*
 * Wraps one private SharedPreferences file in a singleton shared by the whole process, so every
 * caller reads and writes the same store. getInstance binds to the application context whenever
 * one exists, and rebuilds the wrapper when that context object changes. Readers fall back to
 * defaults (0, null or 3600) for missing keys. Writers use asynchronous apply, except putLong2.
 */
package com.fw.basemodules.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * The framework's shared preferences.
 */
public final class AppPrefs {

    private static AppPrefs instance;

    public final SharedPreferences prefs;
    private final Context context;

    private AppPrefs(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("BASE_MODULES_PREFS", Context.MODE_PRIVATE);
    }

    /** One per application (a new application, as in a new test, gets a new one). */
    public static synchronized AppPrefs getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compares by identity: a different application context object replaces the singleton,
        // while repeated calls from the activities of one app reuse it. Storing the application
        // context also keeps the singleton from holding an activity in memory.
        if (instance == null || instance.context != app) {
            instance = new AppPrefs(app);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getCount(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putLong2(String key, long value) {
        // commit writes synchronously and blocks the calling thread, so the value is on disk
        // before this returns. Its boolean result is ignored.
        prefs.edit().putLong(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** The install source the server returned, or null. */
    public String getSourceReturn() {
        return prefs.getString("SR_FR_SV", null);
    }

    /**
     * Writes the same key that getSourceReturn reads, so the two methods work as a pair.
     */
    public void saveSearchReturn(String source) {
        prefs.edit().putString("SR_FR_SV", source).apply();
    }

    public void saveKeyword(String keyword) {
        prefs.edit().putString("KW_FR_SV", keyword).apply();
    }

    /** The install time the server returned, or 0. */
    public long getSearchReturnTime() {
        return prefs.getLong("SR_FR_SV_ISTL", 0L);
    }

    /** When the app was first installed, in seconds. */
    public long getInstallTime() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime is in milliseconds, so dividing by 1000 gives seconds. Any lookup
            // failure yields 0.
            return info.firstInstallTime / 1000;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** The push check interval in seconds. */
    public long getInterval() {
        return prefs.getLong("PUSH_INTERVAL", 3600L);
    }
}
