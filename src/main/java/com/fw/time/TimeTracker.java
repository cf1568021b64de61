/*
 * Wraps one Calendar; the constructor fixes its zone once, and setTime refreshes the three public
 * fields from a millisecond instant.
 */
package com.fw.time;

import java.util.Calendar;
import java.util.Date;

/**
 * A point in time split into hour, minute and second in the clock's zone.
 */
public final class TimeTracker {
    public int hour;
    public int minute;
    public int second;

    private final Calendar calendar;

    public TimeTracker(SystemClock2 clock) {
        calendar = Calendar.getInstance(SystemClock2.getTimeZone());
        setTime(clock.currentTimeMillis());
    }

    public void setTime(long millis) {
        calendar.setTimeInMillis(millis);
        // HOUR_OF_DAY runs 0 to 23, so 1:05:09 pm gives hour 13, minute 5, second 9.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    /**
     * Returns the instant last given to setTime.
     */
    public Date getDate() {
        return calendar.getTime();
    }
}
