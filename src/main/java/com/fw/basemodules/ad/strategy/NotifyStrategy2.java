/*
 * Base for notification-style strategies: it accepts user-present events and never reports itself
 * suppressed. It leaves config unloaded and the handler null for subclasses to supply.
 * FbrnStrategy, GpapunStrategy and YtvnStrategy extend it.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import java.util.Comparator;

import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.proto.remote.ConfigItem;
import com.fw.basemodules.utils.AppUtils;

public class NotifyStrategy2 extends BaseStrategy {

    /**
     * Orders config items by ascending priority: a left priority of 2 against a right priority of
     * 5 returns -1.
     */
    private Comparator<ConfigItem> priorityComparator = new Comparator<ConfigItem>() {
        @Override
        public final int compare(ConfigItem lhs, ConfigItem rhs) {
            int priority1 = lhs.priority;
            int priority2 = rhs.priority;
            return priority1 < priority2 ? -1 : priority1 > priority2 ? 1 : 0;
        }
    };

    public NotifyStrategy2(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return config != null ? config.name : "FNotifyStrategy";
    }

    @Override
    public void loadConfig() {
        // Adds nothing to the empty base hook, so config stays null unless a subclass assigns it.
        super.loadConfig();
    }

    @Override
    public AdHandler createHandler() {
        return null;
    }

    @Override
    public boolean accepts(AdEvent event) {
        return AppUtils.isUserPresentEvent(context, event);
    }

    @Override
    public final boolean isSuppressed() {
        return false;
    }

}
