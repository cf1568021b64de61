/*
 * Switch command for mobile data. The constructor sets dirty only on devices with a phone running
 * Gingerbread or later. It also gets the connectivity manager and, when the query returns a
 * cursor, builds a ContentQueryMap over the secure mobile_data row. setCallback registers
 * observers on a system setting and on that map, then stores the controller. setListening toggles
 * data through MobileDataUtil. onClick either toggles directly or opens a settings screen.
 */
package com.fw.si.applock;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentQueryMap;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

public final class MobileDataCommand extends SwitchCommand {

    public ContentResolver contentResolver;

    private ConnectivityManager connectivityManager;
    /**
     * Stays null when the query returns no cursor; setCallback checks for this before adding the
     * observer.
     */
    private ContentQueryMap queryMap;
    private SettingsObserver dataObserver;
    private DataChangeObserver queryObserver;

    public MobileDataCommand(Context context) {
        super(context);
        this.dirty = DeviceFlags.hasPhone(context) && DeviceFlags.isGingerbreadOrLater();

        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.contentResolver = context.getContentResolver();

        // new Handler() binds to the constructing thread's looper, so that thread must have one.
        this.dataObserver = new SettingsObserver(this, new Handler());

        // Selects only the secure settings row whose name is mobile_data.
        Cursor cursor = this.contentResolver.query(Settings.Secure.CONTENT_URI, null, "(name=?)",
                new String[]{"mobile_data"}, null);

        // The early return leaves queryMap and queryObserver null, while the connectivity manager
        // and settings observer are already set.
        if (cursor == null)
            return;
        else {
            // Passing true keeps the map updated as the cursor's data changes.
            this.queryMap = (new android.content.ContentQueryMap(cursor, Settings.Secure.NAME, true, null));
            this.queryObserver = new DataChangeObserver(this);
        }
    }


    @Override
    public final void setListening(boolean flag) {
        if (this.dirty) {
            try {
                // On success the state is re-read into checked before the listener refreshes, so
                // the refresh sees the new value.
                boolean result = MobileDataUtil.setMobileDataEnabled(this.connectivityManager, flag);

                if (result && this.listener != null) {
                    this.isActive();
                    this.listener.refresh();
                }
            } catch (SecurityException se) {
                // A SecurityException turns off direct toggling for this instance and opens
                // wireless settings; after that, onClick takes the settings path.
                this.dirty = false;
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            }
        }

    }


    @Override
    public final boolean isActive() {
        boolean active;
        // Before Froyo, data is reported active without a query, and checked is left unchanged.
        if (!DeviceFlags.isFroyoOrLater()) {
            active = true;
        } else {
            this.checked = MobileDataUtil.isMobileDataEnabled(this.connectivityManager);
            active = this.checked;
        }
        return active;
    }

    @Override
    public final String getKey() {
        return "mobile_data";
    }


    @Override
    public final void setCallback(BrightnessController bc) {
        this.contentResolver.registerContentObserver(Settings.System.getUriFor("gprs_connection_sim_setting"), false, this.dataObserver);
        if (this.queryMap != null) {
            this.queryMap.addObserver(this.queryObserver);
        }
        this.listener = bc;
    }


    @Override
    public final String toString() {
        return "MobileDataCommand";
    }

    @Override
    public final void onClick() {
        // Direct toggling happens only before Lollipop while dirty is true; otherwise a settings
        // screen opens, but only when a SIM is ready.
        if (!DeviceFlags.isLollipopOrLater() && this.dirty) {
            int state = this.isActive() ? 0 : 1;
            this.setState(state);
        } else if (DeviceFlags.isSimReady(this.context)) {   //判断是否有插入Sim卡
            SwipeManager.getInstance().hideSwipeMenu();

            Context context2 = this.context;

            if (DeviceFlags.isLollipopOrLater()) {
                Intent intentVersion = new Intent("android.settings.SETTINGS");
                PackageManager pm = context2.getPackageManager();
                // Tries each default settings app in turn by building its DataUsageSummaryActivity
                // component; the first one that starts ends the loop.
                for (ResolveInfo ri : pm.queryIntentActivities(intentVersion, PackageManager.MATCH_DEFAULT_ONLY)) {
                    if ((ri != null) && (ri.activityInfo != null) && (!TextUtils.isEmpty(ri.activityInfo.packageName))) {
                        try {
                            String packageName = ri.activityInfo.packageName;
                            ComponentName component = new ComponentName(packageName, packageName + ".Settings$DataUsageSummaryActivity");
                            Intent intent = new Intent().setComponent(component);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context2.startActivity(intent);
                            break;
                        } catch (ActivityNotFoundException e) {
                            // 该设置应用没有流量页面，尝试下一个
                        }
                    }
                }
            } else {
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context2.startActivity(intent);
            }

        }


        Integer.valueOf(1);
        // Logged whichever branch ran, including when no SIM is ready and nothing opens.
        StatsLogger.logEvent("ds_ssc", "ds_ssdc");

    }
}
