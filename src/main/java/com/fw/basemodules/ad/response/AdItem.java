/*
 * Plain data for one ad source; AdResponseLoader.parse fills its fields and supplies their
 * defaults.
 */
package com.fw.basemodules.ad.response;

/**
 * One ad source of a group: type 1 is a Facebook native ad whose placement id is text.
 */
public class AdItem implements Comparable<AdItem> {

    public int type;
    public String text;
    public String link;
    public int order;
    public double ratio;
    public double selectionWeight;

    /** Items sort by order. */
    @Override
    public int compareTo(AdItem other) {
        // Sorts ascending by order, so an item with order 1 comes before one with order 3.
        return order - other.order;
    }
}
