/*
 * Base of every ad record. AdManager reads its configuration through load(), checks it with
 * accepts, isEnabled, isReady, isSuppressed, getIntervalMillis and getCount, and then runs the
 * handler from createHandler. finish() and its final aliases report a show back to the manager.
 * Paired members such as getCount and getShowLimit, or getSize and getSlotCount, delegate one way,
 * so overriding either member of a pair changes what callers see.
 */
package com.fw.basemodules.ad.trigger;

import android.content.Context;

import java.util.List;

/**
 * An ad strategy or trigger: its configuration, the events it accepts, its limits and its handler.
 * The records were written against two naming schemes; both are here, each default leading to the
 * other, so a subclass may override either name.
 */
public abstract class AdRecord {

    public static class AdItem {
        public int type;
        public String value;
    }

    public Context context;
    /** 1 while the record's turn runs; a handler sets one of these to 0 to cancel the turn. */
    public int result = 1;
    public int remaining = 1;
    public int status = 1;

    public AdRecord(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract AdHandler createHandler();

    /** (Re)reads the configuration. */
    public void load() {
        loadConfig();
    }

    public void loadConfig() {
    }

    public boolean accepts(AdEvent event) {
        // By default a record accepts no event, so it is hit only when AdManager is given a null
        // event.
        return false;
    }

    public boolean isEnabled() {
        // AdManager checks isEnabled; by default it follows isScreenOn, which returns true here.
        return isScreenOn();
    }

    public boolean isScreenOn() {
        return true;
    }

    public boolean isReady() {
        return true;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean isPending() {
        return false;
    }

    public boolean isRepeatable() {
        return false;
    }

    /** Shown once per cooldown. */
    public boolean isOnce() {
        return isExclusive();
    }

    public boolean isExclusive() {
        return false;
    }

    public long getDelayMillis() {
        return 0L;
    }

    public long getIntervalMillis() {
        return 0L;
    }

    public final long getInterval() {
        // Final, so a subclass changes the interval only through getIntervalMillis.
        return getIntervalMillis();
    }

    /** Shows allowed per day (0: no limit). */
    public int getCount() {
        return getShowLimit();
    }

    public int getShowLimit() {
        return 0;
    }

    /** Clicks allowed per day (0: no limit). */
    public int getLimit() {
        return getClickLimit();
    }

    public int getClickLimit() {
        return 0;
    }

    public int getSize() {
        return getSlotCount();
    }

    public int getSlotCount() {
        return 0;
    }

    public List<AdItem> getItems() {
        return getAdItems();
    }

    public List<AdItem> getAdItems() {
        return null;
    }

    public int getRepeatCount() {
        return 1;
    }

    public void setProcessEnabled(boolean enabled) {
    }

    /** Ends the record's turn as shown: counts the show and starts its interval. */
    public void finish() {
        // Goes through AdManager.getInstance with this record's context, so the show is counted by
        // that application's manager under getName().
        AdManager.getInstance(context).markShown(this);
    }

    public final void complete() {
        finish();
    }

    public final void markShown() {
        finish();
    }

    public final void markTriggered() {
        finish();
    }

    /** True when a handler cancelled the turn. */
    public final boolean isCancelled() {
        // Any one of the three flags at 0 counts as cancelled; request() sets all three back to 1
        // before each turn.
        return result == 0 || remaining == 0 || status == 0;
    }
}
