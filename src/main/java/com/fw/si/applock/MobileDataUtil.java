/*
 * Static helpers that reach ConnectivityManager's non-public mobile-data setter and getter by
 * reflection and turn every failure into false instead of an exception.
 */
package com.fw.si.applock;

import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * Mobile data on/off through ConnectivityManager's hidden methods (older Android only).
 */
public final class MobileDataUtil {

    public static boolean setMobileDataEnabled(ConnectivityManager cm, boolean enabled) {
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(cm, enabled);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMobileDataEnabled(ConnectivityManager cm) {
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            // False can mean data off or an unreadable state; a null result fails on unboxing and
            // is caught below.
            return (Boolean) method.invoke(cm);
        } catch (Exception e) {
            return false;
        }
    }
}
