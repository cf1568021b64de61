/*
 * Holds one app's data in public mutable fields with no logic, so each filler writes only its own
 * group of fields and leaves the rest at their defaults.
 */
package com.ralrobex.phone.boost.android.battery.security.bean;

/**
 * One installed app or APK. common.AppUtils fills appName..appType from the package manager or an
 * APK file; the apps manager's list fills name, version, size (bytes) and type from the applist rows.
 */
public class AppBean {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String appSize;
    public long appSizeValue;
    public String apkPath;
    public String lastModified;
    public long lastModifiedValue;
    // 0 = this app, 1 = user app, 2 = system app
    public int appType;

    public String name;
    public String version;
    public long size;
    public int type;
}
