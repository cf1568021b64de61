/*
 * Changes GPS status through reflection on framework classes that are looked up by name at run
 * time. When those classes are absent, the methods return false instead of throwing. The resolved
 * method handle and target object are cached in the singleton's fields after the first successful
 * lookup, so later calls skip the lookups.
 */
package com.fw.si.applock;

import java.lang.reflect.Method;

public final class GpsController {

    private static GpsController instance = new GpsController();
    private Object target;
    private Method gpsMethod;

    private GpsController() {
    }

    public static GpsController getInstance() {
        return instance;
    }

    /**
     * Resolves only the method, not the target. Returns true when the method is already cached or
     * the lookup succeeds; a failed lookup leaves gpsMethod null, so the next call tries again.
     */
    public boolean hasGpsMethod() {
        boolean isOk = true;
        if (gpsMethod == null) {
            try {
                Class<?> _mframeworkManager_class = Class.forName("android.app.IDXFrameworkManager");
                gpsMethod = _mframeworkManager_class.getMethod("changeGpsStatus", boolean.class);
            } catch (Exception e) {
                isOk = false;
                Logger.debug("DxSDKCaller", "can not get the class IDXFrameworkManager ");
            }
        }
        return isOk;
    }

    public boolean setGpsStatus(boolean enabled) {
        boolean isOk = true;
        try {
            if (target == null) {
                Class<?> _mframeworkManagerNative_class = Class.forName("android.app.DXFrameworkManagerNative");
                // getDefault is static, so the receiver passed to invoke is ignored.
                target = _mframeworkManagerNative_class.getMethod("getDefault").invoke(_mframeworkManagerNative_class);
            }
            if (gpsMethod == null) {
                Class<?> _mframeworkManager_class = Class.forName("android.app.IDXFrameworkManager");
                gpsMethod = _mframeworkManager_class.getMethod("changeGpsStatus", boolean.class);
            }
            // Any failure, including an exception thrown inside the invoked method and wrapped by
            // reflection, is caught below and reported as false.
            gpsMethod.invoke(target, enabled);
            Logger.debug("DxSDKCaller", "set GPS status " + enabled);
        } catch (Exception e) {
            isOk = false;
            Logger.debug("DxSDKCaller", "can not get the class DXFrameworkManagerNative or IDXFrameworkManager ");
        }
        return isOk;
    }
}
