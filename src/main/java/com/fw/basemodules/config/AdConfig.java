package com.fw.basemodules.config;

public final class AdConfig {
    /** The ad load info under the name the sliding ad view uses. */
    public static class AdLoadInfo extends com.fw.basemodules.config.ad.AdLoadInfo {
    }
}
