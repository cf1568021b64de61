/*
 * Mutable bundle of request settings held in public fields. prefix starts non-null, locked and
 * forceRefresh start false, and every other field starts as null or zero.
 */
package com.fw.basemodules.config;

public final class RequestParams {

    public String host;
    public String path;
    public String prefix = "";
    public String key;

    public String url;
    public String[] tags;
    public int level;
    public String title;

    public boolean locked = false;
    public boolean forceRefresh = false;

}
