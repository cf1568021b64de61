package com.ralrobex.phone.boost.android.battery.security;

import android.app.Application;

import com.ralrobex.phone.boost.android.battery.security.util.AppInitializer;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
