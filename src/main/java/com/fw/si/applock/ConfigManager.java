/*
 * instance is a public mutable static with no getter, and it stays null until something assigns
 * it.
 */
package com.fw.si.applock;

import android.app.Application;

/**
 * Process-wide holder of the swipe module's application, made once by SwipeManager.
 */
public final class ConfigManager {
    public static ConfigManager instance;
    public final Application application;

    public ConfigManager(Application application) {
        this.application = application;
    }
}
