/*
 * Supplies TimeTracker's zone, read from the default on each call, and the current wall-clock time
 * in milliseconds.
 */
package com.fw.time;

import java.util.TimeZone;

/**
 * The clock the time views read: the system time in the default zone.
 */
public final class SystemClock2 {

    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
