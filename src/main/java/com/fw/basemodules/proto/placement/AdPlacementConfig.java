/*
 * Plain data holder for one placement: its settings, one item value and its rate config. The
 * limits, delays and discount here are only stored; whatever enforces them reads these fields.
 */
package com.fw.basemodules.proto.placement;

import com.fw.basemodules.proto.rate.RateConfig;

/** An ad placement's config ("2" is the lock screen's). */
public class AdPlacementConfig {
    public Settings settings;
    public Item item;
    public RateConfig rateConfig;

    public static class Settings {
        public boolean enabled;
        public boolean exclusive;
        public int delaySeconds;
        public int intervalSeconds;
        public int showLimit;
        public int clickLimit;
        public int cooldownHours;
        public long maxSlots;
        public float discount;
    }

    public static class Item {
        public String value;
    }
}
