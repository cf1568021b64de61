/*
 * Strategy whose settings come from the "appUpdateConfig" entry of the shared config loader. It
 * accepts every event, supplies no handler of its own and never reports itself suppressed, so only
 * its settings shape its behaviour.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import java.util.Comparator;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.proto.remote.ConfigItem;

public final class AppUpdateStrategy extends BaseStrategy {

    /**
     * Orders config items by ascending priority value: a left priority of 3 against a right
     * priority of 1 returns 1, and equal priorities return 0.
     */
    private Comparator<ConfigItem> priorityComparator = new Comparator<ConfigItem>() {
        @Override
        public final int compare(ConfigItem lhs, ConfigItem rhs) {
            int priority1 = lhs.priority;
            int priority2 = rhs.priority;
            return priority1 < priority2 ? -1 : priority1 > priority2 ? 1 : 0;
        }
    };

    public AppUpdateStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        // Uses a fixed name until loadConfig has assigned settings.
        return config != null ? config.name : "AUS";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        // The base hook does nothing, so config holds whatever the loader returns for this key.
        config = AdConfigManager.getInstance().loader.loadSettings(context, "appUpdateConfig");
    }

    @Override
    public final AdHandler createHandler() {
        // Returning null leaves this record without a handler.
        return null;
    }

    @Override
    public final boolean accepts(AdEvent event) {

        return true;
    }

    @Override
    public final boolean isSuppressed() {
        return false;
    }
}
