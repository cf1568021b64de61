/*
 * Holds a list of named entries, each with a shown rate and a click rate.
 */
package com.fw.basemodules.proto.rate;

import java.util.List;

public class RateConfig {
    public List<RateEntry> entries;

    public static class RateEntry {
        public String name;
        public float shownRate;
        public float clickRate;
    }
}
