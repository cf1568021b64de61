/*
 * Sets up process-wide singletons once, then builds the swipe panel host and starts its service
 * each time onCreate runs.
 */
package com.ralrobex.phone.boost.android.battery.security;

import android.app.Application;

import com.fw.si.applock.SwipeManager;
import com.fw.si.applock.SwipyPrefs;
import com.fw.swipy.Swipy;
import com.ralrobex.phone.boost.android.battery.security.data.AppIconRequestHandler;
import com.ralrobex.phone.boost.android.battery.security.util.AppInitializer;
import com.squareup.picasso.Picasso;

public class MainApplication extends Application {

    /** Picasso and the swipe panel keep their objects for the whole process. */
    private static boolean processStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        // Picasso's setSingletonInstance throws if a singleton is already set, so this block must
        // run only once per process.
        if (!processStarted) {
            processStarted = true;
            // The screens load app icons as pkg:// addresses; nothing else hands Picasso their handler.
            Picasso.setSingletonInstance(new Picasso.Builder(this).addRequestHandler(new AppIconRequestHandler(this)).build());
            // The swipe panel's host: nothing else creates SwipeManager and Swipy or starts its service.
            SwipyPrefs.getInstance(this);
            // SwipyPrefs is created before its static default is set. SwipeManager.instance must
            // exist before startDfsService below, because DFS shows nothing while it is null.
            SwipyPrefs.seShowDefault = true;
            SwipeManager.instance = new SwipeManager(this);
        }
        AppInitializer.init(this);
        Swipy.instance = new Swipy(this);
        // The callback is attached before the service is started.
        Swipy.instance.contextHolder = new SwipyHost(this);
        Swipy.instance.startDfsService();
    }
}
