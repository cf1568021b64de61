/*
 * Strategy read from the "popup_notify" key that accepts only user-present events. When AdManager
 * finds it hit, its handler runs on the main thread after getDelay() and passes the record to the
 * framework's popup handler. getTarget() and getDelay() give that handler the placement text and
 * the delay. When no popup handler is set, the turn is cancelled.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.utils.AppUtils;

/**
 * Popup ad notification: when the user is present, hands the record to the app's popup handler, which
 * schedules the popup ad request.
 */
public class PopupNotifyStrategy extends BaseStrategy {

    public PopupNotifyStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null && config.displayName != null ? config.displayName : "PpNt";
    }

    @Override
    public final void loadConfig() {
        config = AdConfigManager.getInstance().loader.loadSettings(context, "popup_notify");
    }

    @Override
    public final boolean accepts(AdEvent event) {
        // The default AdRecord.accepts takes no event at all; this record decides only by
        // AppUtils.isUserPresentEvent.
        return AppUtils.isUserPresentEvent(context, event);
    }

    /** The placement the popup shows (settings item text). */
    public final String getTarget() {
        // Null when there are no settings or the settings have no item.
        return config != null && config.item != null ? config.item.text : null;
    }

    public final long getDelay() {
        return getDelayMillis();
    }

    @Override
    public final AdHandler createHandler() {
        return new AdHandler() {
            @Override
            public void handle(AdRecord record, AdEvent event) {
                AwesomeFramework framework = AwesomeFramework.getInstance(record.context);
                // Checked when the delayed handler runs, not when the record was hit, so a config
                // or popup handler set in between is still used.
                if (framework.config != null && framework.config.popupHandler != null) {
                    framework.config.popupHandler.onTrigger(record);
                } else {
                    // A result of 0 makes isCancelled() true, and no show is counted for this
                    // turn.
                    record.result = 0;
                }
            }
        };
    }
}
