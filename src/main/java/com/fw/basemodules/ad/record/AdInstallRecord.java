/*
 * Plain holder for one click row, matching the click table's columns except its _id.
 */
package com.fw.basemodules.ad.record;

/** One ad click kept in the ClickDatabase, read back when the clicked package gets installed. */
public class AdInstallRecord {
    public int viewId;
    public int position;
    public String adKey;
    public String pkg;
    public long clickTime;
}
