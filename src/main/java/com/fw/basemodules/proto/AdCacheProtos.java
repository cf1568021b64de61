/*
 * Wraps AdCacheItem, whose ready flag tells whether a cached ad is ready.
 */
package com.fw.basemodules.proto;

public final class AdCacheProtos {
    /** A preloaded ad in the cache. */
    public static class AdCacheItem {
        public boolean ready;
    }
}
