/*
 * Base for strategies driven by StrategySettings: subclasses fill the protected config in
 * loadConfig, and each getter reads one settings field or falls back to a fixed default while
 * config is null. The millisecond getters convert seconds or hours from the settings. The JSON
 * helpers parse config.jsonConfig again on every call and return 0 or null when that text is empty
 * or cannot be parsed.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdManager;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.proto.settings.StrategySettings;

public abstract class BaseStrategy extends AdRecord {

    /**
     * Stays null until a subclass's loadConfig assigns it, so every getter checks for null first.
     */
    protected StrategySettings config = null;

    public BaseStrategy(Context context) {
        super(context);
    }

    @Override
    public void loadConfig() {

    }

    @Override
    public boolean accepts(AdEvent event) {
        // The default accepts only the ad-strategy alarm action and rejects a null event.
        return event == null ? false : "com.fw.acton.ad_strategy.alarm".equals(event.action);
    }


    /**
     * 广告开关
     */
    @Override
    public final boolean isEnabled() {
        // Without loaded settings the strategy reports itself disabled and not exclusive.
        return config == null ? false : config.enabled;
    }

    @Override
    public final boolean isExclusive() {
        return config == null ? false : config.exclusive;
    }

    @Override
    public final long getDelayMillis() {
        // Milliseconds
        return config == null ? 0L : config.delaySeconds * 1000;
    }

    @Override
    public long getIntervalMillis() {
        // For example, intervalSeconds 60 becomes 60,000 ms; the 1000L literal makes the
        // multiplication long.
        return config == null ? 0L : config.intervalSeconds * 1000L;
    }


    @Override
    public final int getShowLimit() {
        return config == null ? 0 : config.showLimit;
    }

    @Override
    public final int getClickLimit() {
        return config == null ? 0 : config.clickLimit;
    }

    @Override
    public final int getSlotCount() {
        // The slot count is the count of the single item, or 0 when config or item is missing.
        return config == null ? 0 : config.item == null ? 0 : config.item.count;
    }

    @Override
    public final List<AdItem> getAdItems() {
        // Returns null, not an empty list, when there is no item. Otherwise it returns a single
        // entry of type 1 that carries the item's text.
        List<AdItem> list = null;
        if (config != null && config.item != null) {
            list = new ArrayList<>();
            AdRecord.AdItem adItem = new AdRecord.AdItem();
            adItem.type = 1;
            adItem.value = config.item.text;
            list.add(adItem);
        }
        return list;
    }

    public final long getCooldownMillis() {
        // The default is 24 hours, 86,400,000 ms. A cooldownHours of 6 gives 21,600,000 ms.
        return config == null ? 24 * 3600L * 1000 : config.cooldownHours * 3600 * 1000;
    }

    public final long getRetryMillis() {
        // The default is two days, 172,800,000 ms, and retrySeconds 30 gives 30,000 ms. The
        // charging strategies compare this value with the time since the stored clear time.
        return config == null ? 2 * 24 * 3600L * 1000 : config.retrySeconds * 1000;
    }

    @Override
    public final int getRepeatCount() {
        return config == null ? 1 : config.repeatCount;
    }

    public int getDisplayDelay() {
        // Not final, so WpLockStrategy can override it with a 20 s default; the default here is
        // 2,000 ms.
        return config == null ? 2 * 1000 : config.displaySeconds * 1000;
    }

    public final int getLoadTimeout() {
        return config == null ? 10 * 1000 : config.loadTimeoutSeconds * 1000;
    }

    public final float getRatioLow() {
        // Both ratio getters return 0.3 when no settings are loaded.
        return config == null ? 0.3f : config.ratioLow;
    }

    public final float getRatioHigh() {
        return config == null ? 0.3f : config.ratioHigh;
    }

    public final int getMaxCount() {
        return config == null ? 12 : config.maxCount;
    }

    public final boolean isRepeatAllowed() {
        // Repeats are allowed by default; only a loaded item whose enabled is false turns them
        // off.
        return config == null ? true : config.item == null ? true : config.item.enabled;
    }

    public final int getPriority() {
        return config == null ? 0 : config.priority;
    }

    public final int getWeight() {
        return config == null ? 0 : config.weight;
    }

    public final List<Integer> getHourList() {
        return config == null ? null :  config.hourList;
    }

    public final void refreshAiStrategy() {
        // Finishes the RvStrategy record registered with the manager, if there is one;
        // DailyDealsStrategy calls this from its finish.
        RvStrategy strategy = AdManager.getInstance(context).getRecord(RvStrategy.class);
        if (strategy != null) {
            strategy.finish();
        }
    }

    public final List<String> getIncludeApps() {
        return config != null && config.appFilter != null ? config.appFilter.includeApps : null;
    }

    public final List<String> getExcludeApps() {
        return config != null && config.appFilter != null ? config.appFilter.excludeApps : null;
    }


    public final int getJsonInt(String key) {
        // Parses the whole JSON text on every call. An empty text, a parse error or a missing key
        // all yield 0, so the result cannot be told apart from a stored zero.
        if (config != null && !TextUtils.isEmpty(config.jsonConfig)) {
            try {
                JSONObject json = new JSONObject(config.jsonConfig);
                return json.optInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public final int getIntValue(String key) {
        // Performs the same lookup as getJsonInt.
        return getJsonInt(key);
    }

    public final JSONObject getJsonConfig() {
        // Builds a new JSONObject on every call, or returns null when the text is empty or cannot
        // be parsed.
        if (config != null && !TextUtils.isEmpty(config.jsonConfig)) {
            try {
                return new JSONObject(config.jsonConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
