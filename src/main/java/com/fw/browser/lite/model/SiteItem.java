/*
 * Mutable data holder for one grid entry; its fields start null or 0.
 */
package com.fw.browser.lite.model;

/**
 * One site of the home grid.
 */
public final class SiteItem {
    public String url;
    public int iconResId;
    public String name;
}
