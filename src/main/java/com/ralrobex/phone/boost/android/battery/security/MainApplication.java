package com.ralrobex.phone.boost.android.battery.security;

import android.app.Application;

import com.fw.si.applock.SwipeManager;
import com.fw.si.applock.SwipyPrefs;
import com.fw.swipy.Swipy;
import com.ralrobex.phone.boost.android.battery.security.util.AppInitializer;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
        // The swipe panel's host: nothing else creates Swipy and SwipeManager or starts its service.
        SwipyPrefs.getInstance(this);
        SwipyPrefs.seShowDefault = true;
        Swipy.instance = new Swipy(this);
        SwipeManager.instance = new SwipeManager(this);
        Swipy.instance.startDfsService();
    }
}
