/*
 * Strategy driven by an AdPlacementConfig loaded for config id "2" instead of StrategySettings; it
 * accepts screen-on, screen-off and power-connected broadcasts and hands records to
 * PostEventAction. Its getters read config.settings and fall back to fixed values, while per-type
 * shown and click rates come from config.rateConfig. Readiness and suppression both follow the
 * global switch in SettingsPrefs.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.fw.basemodules.ad.config.AdConfigLoader;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.proto.placement.AdPlacementConfig;
import com.fw.basemodules.proto.rate.RateConfig;
import com.fw.basemodules.utils.SettingsPrefs;

/**
 * 系统广播事件策略
 *
 * @hide
 */
public class ScreenEventStrategy extends AdRecord {

    /**
     * The single id that loadConfig passes to AdConfigLoader.
     */
    private String configId = "2";
    /**
     * Public, so PostEventAction can read the cooldown from its settings; null until loadConfig
     * runs.
     */
    public AdPlacementConfig config;

    public ScreenEventStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "CgL";
    }

    @Override
    public final void loadConfig() {
        // Replaces config with a fresh load on every call.
        config = new AdConfigLoader(context).load(new String[]{configId});
    }


    @Override
    public final AdHandler createHandler() {
        return new PostEventAction();
    }

    @Override
    public final boolean accepts(AdEvent event) {
        // A null event is rejected, and any action other than the three listed falls out of the
        // switch and returns false.
        if (event != null) {
            switch (event.action) {
                case Intent.ACTION_SCREEN_ON:
                    return true;
                case Intent.ACTION_SCREEN_OFF:
                    return true;
                case Intent.ACTION_POWER_CONNECTED:
                    return true;
            }
        }
        return false;
    }


    @Override
    public final boolean isEnabled() {
        return config != null && config.settings != null ? config.settings.enabled : false;
    }

    @Override
    public final boolean isExclusive() {
        return config != null && config.settings != null ? config.settings.exclusive : false;
    }

    @Override
    public final long getDelayMillis() {
        // A delaySeconds of 3 becomes 3,000 ms; missing config or settings give 0.
        return config != null && config.settings != null ? config.settings.delaySeconds * 1000L : 0;
    }

    @Override
    public final long getIntervalMillis() {
        return config != null && config.settings != null ? config.settings.intervalSeconds * 1000L : 0;
    }

    @Override
    public final int getShowLimit() {
        return config != null && config.settings != null ? config.settings.showLimit : 0;
    }

    @Override
    public final int getClickLimit() {
        return config != null && config.settings != null ? config.settings.clickLimit : 0;
    }

    @Override
    public final int getSlotCount() {
        // maxSlots is narrowed to int by the cast.
        return config != null && config.settings != null ? (int) config.settings.maxSlots : 0;
    }

    @Override
    public final List<AdItem> getAdItems() {
        // Unlike the other getters this reads config.item without a null check, so loadConfig must
        // already have produced a config that has an item.
        List<AdItem> list = new ArrayList<>();
        AdRecord.AdItem adItem = new AdRecord.AdItem();
        adItem.type = 1;
        adItem.value = config.item.value;
        list.add(adItem);
        return list;
    }



    public final float getShownRate(int adType) {
        // Without config both rate getters return 0.15; with config but no matching entry they
        // return 0.
        return config == null ? 0.15f : findRate(adType, true);
    }

    public final float getClickRate(int adType) {
        return config == null ? 0.15f : findRate(adType, false);
    }

    /**
     * Maps adType 1 to 6 to a fixed type name and any other value to "unknown", then returns the
     * rate from the first entry whose name matches, ignoring case.
     */
    private float findRate(int adType, boolean shown) {
        String type;
        switch (adType) {
            case 1:
                type = "fb";
                break;
            case 2:
                type = "am";
                break;
            case 3:
                type = "trsf";
                break;
            case 4:
                type = "mp";
                break;
            case 5:
                type = "mpm";
                break;
            case 6:
                type = "ame";
                break;
            default:
                type = "unknown";
                break;
        }

        // A null rateConfig or a null entry list yields 0, and null entries are skipped.
        RateConfig rateConfig = config.rateConfig;
        if (rateConfig != null) {
            List<RateConfig.RateEntry> rateEntries = rateConfig.entries;
            if (rateEntries != null) {
                for (int i = 0; i < rateEntries.size(); i++) {
                    RateConfig.RateEntry entry = rateEntries.get(i);
                    if (entry != null && type.equalsIgnoreCase(entry.name)) {
                        // When shown is true the entry's shown rate is returned, otherwise its
                        // click rate.
                        return shown ? entry.shownRate : entry.clickRate;
                    }
                }
            }
        }
        return 0f;
    }

    public final float getDiscount() {
        // The discount is 0 when config or settings are missing.
        return config != null && config.settings != null ? config.settings.discount : 0f;
    }


    @Override
    public final boolean isReady() {
        // isReady and isSuppressed read the same global switch, default on: only a switch stored
        // off holds the strategy back.
        return SettingsPrefs.getGlobalSwitch(context, true);
    }

    @Override
    public final boolean isSuppressed() {
        // Always the negation of isReady.
        return !SettingsPrefs.getGlobalSwitch(context, true);
    }
}
