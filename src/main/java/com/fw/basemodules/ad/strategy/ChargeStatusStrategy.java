/*
 * Strategy that accepts a user-present event only while the battery is charging or full, then
 * hands the record to a CountdownActionStrategy. That handler loads an ad before it shows the
 * countdown screen. Settings come from the "charge_status" entry.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.utils.AppUtils;

public final class ChargeStatusStrategy extends BaseStrategy {

    public ChargeStatusStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.name : "Ccs";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "charge_status");
    }

    @Override
    public final AdHandler createHandler() {
        return new CountdownActionStrategy();
    }

    @Override
    public final boolean accepts(AdEvent event) {
        boolean charging = false;
        if (AppUtils.isUserPresentEvent(context, event)) {
            // Registering a null receiver for the sticky battery-changed broadcast returns its
            // last intent without subscribing, so the current status is read at once.
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            if (batteryStatus != null) {
                // The status is -1 when the extra is missing, and that counts as not charging; any
                // event that is not user-present is rejected before this read.
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // 充电中或已充满
                boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING) ||
                        (status == BatteryManager.BATTERY_STATUS_FULL);
                if (isCharging) {
                    charging = true;
                }
            }
        }
        return charging;
    }
}
