/*
 * Mutable holder for one impression: its view id, ad key, title and time.
 */
package com.fw.basemodules.impression.model;

/** One ad impression, as handed to the app's impression listener. */
public class AdContent {
    public int viewId;
    public String adKey;
    public String title;
    public long time;
}
