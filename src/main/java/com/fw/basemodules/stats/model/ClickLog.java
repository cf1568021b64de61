/*
 * Plain mutable record for one click; its fields start at 0 or null until a caller sets them.
 */
package com.fw.basemodules.stats.model;

/** One ad click, as logged by the result screens. */
public class ClickLog {
    public int type;
    public int viewId;
    public int openType;
    public String adKey;
    public String target;
    public String callToAction;
}
