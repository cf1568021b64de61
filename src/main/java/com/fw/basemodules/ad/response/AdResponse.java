/*
 * Plain data for one placement answer; both lists start out empty, so readers can iterate them
 * without null checks.
 */
package com.fw.basemodules.ad.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer for one placement: its groups of ad sources.
 */
public class AdResponse {

    public int placementId;
    public List<AdGroup> groups = new ArrayList<>();
    public String webUrl;

    /**
     * One tier of sources, holding its priority, show limit, rate, main items and backup items.
     */
    public static class AdGroup {
        public int priority;
        public int maxShow;
        public int rate;
        public List<AdItem> items = new ArrayList<>();
        public List<AdItem> backupItems = new ArrayList<>();
    }
}
