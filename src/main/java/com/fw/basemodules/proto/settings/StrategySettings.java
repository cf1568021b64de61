/*
 * Plain data holder for one strategy's settings as received, with nested item text, an
 * include/exclude app filter and egg settings. Nothing here checks ranges, so zero counts, null
 * hour lists or a null filter pass through to the code that reads them.
 */
package com.fw.basemodules.proto.settings;

import java.util.List;

/** A strategy's settings, as the config server sends them. */
public class StrategySettings {
    public String name;
    public String displayName;
    public boolean enabled;
    public boolean exclusive;
    public int delaySeconds;
    public int intervalSeconds;
    public int showLimit;
    public int clickLimit;
    public int cooldownHours;
    public int retrySeconds;
    public int repeatCount;
    public int displaySeconds;
    public int loadTimeoutSeconds;
    public int maxCount;
    public int priority;
    public int weight;
    public float ratioLow;
    public float ratioHigh;
    public List<Integer> hourList;
    /**
     * Kept as raw text; nothing in this class parses it.
     */
    public String jsonConfig;
    public Item item;
    public AppFilter appFilter;
    public com.fw.basemodules.proto.egg.EggSettings eggSettings;

    public static class Item {
        public int count;
        public String text;
        public boolean enabled;
    }

    public static class AppFilter {
        public List<String> includeApps;
        public List<String> excludeApps;
    }
}
