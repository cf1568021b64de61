/*
 * Plain data holder for the lock screen trigger's config, split into lock, wait and item sections.
 * It has no logic, so every delay, count, limit and threshold here is only stored, and is read and
 * enforced elsewhere.
 */
package com.fw.basemodules.data.config;

/** The lock screen ad trigger's config. */
public class AdConfig {
    public LockConfig lockConfig;
    public WaitConfig waitConfig;
    public ItemConfig itemConfig;

    public static class LockConfig {
        public boolean repeatable;
        public boolean once;
        public int delaySeconds;
        public int intervalSeconds;
        public int count;
        public int limit;
        public int cooldownHours;
        public long size;
        public float threshold;
    }

    public static class WaitConfig {
        public int delaySeconds;
        public int count;
        public int limit;
        public int size;
    }

    public static class ItemConfig {
        public String value;
    }
}
