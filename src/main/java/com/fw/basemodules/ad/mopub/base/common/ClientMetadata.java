/*
 * Creates one process-wide snapshot of the package name, device model and SDK level, read on the
 * first getInstance call.
 */
package com.fw.basemodules.ad.mopub.base.common;

import android.content.Context;
import android.os.Build;

/**
 * Device and app facts sent with ad requests, read once per process.
 */
public final class ClientMetadata {

    private static ClientMetadata instance;

    public final String packageName;
    public final String deviceModel;
    public final int sdkVersion;

    private ClientMetadata(Context context) {
        packageName = context.getPackageName();
        deviceModel = Build.MODEL;
        sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; contexts passed in
     * later calls are ignored.
     */
    public static synchronized ClientMetadata getInstance(Context context) {
        if (instance == null) {
            // Keeps only the application context, so the singleton holds no activity.
            instance = new ClientMetadata(context.getApplicationContext());
        }
        return instance;
    }
}
