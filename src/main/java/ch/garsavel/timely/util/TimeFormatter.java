/*
 * Derives clock formats from the device's localized time pattern. configure, run once by the
 * constructor, collects the unquoted hour, minute and am/pm letters and rebuilds them as
 * hour:minute and am/pm SimpleDateFormats. Each format comes as a copy set to SystemClock2's time
 * zone and a copy left at the default zone, and configure also records the hour style and 24-hour
 * flag.
 */
package ch.garsavel.timely.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.fw.time.SystemClock2;

import java.text.SimpleDateFormat;

public final class TimeFormatter {
    private SimpleDateFormat hourMinute;
    private SimpleDateFormat amPmFormat;
    private SimpleDateFormat hourMinuteAlt;
    private SimpleDateFormat amPmAlt;
    private int hourStyle;
    private boolean is24Hour;
    private boolean hasAmPm;

    public TimeFormatter(Context context) {
        configure(context);
    }

    private void configure(Context context) {
        String hourPattern = "";
        String minutePattern = "";
        String amPmPattern = "";
        SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getTimeFormat(context);
        String timePattern = timeFormat.toLocalizedPattern();
        char[] chars = timePattern.toCharArray();
        // Tracks quoted literal text; a doubled quote toggles twice and leaves the state
        // unchanged, so '' does not start a literal.
        boolean inQuote = false;
        for(char c : chars){
            switch (c) {
                case '\'':
                    inQuote = !inQuote;
                    break;

                // All four hour letters collect into one string in the order met, and separators
                // and other fields are dropped: 'HH.mm' yields HH and mm, which are rebuilt below
                // as HH:mm.
                case 'h':
                case 'K':
                case 'k':
                case 'H':
                    if(!inQuote) 
                        hourPattern =  hourPattern + c;
                    break;

                case 'm':
                    if(!inQuote) 
                        minutePattern = minutePattern + c;
                    break;

                case 'a':
                    if(!inQuote) {
                        hasAmPm = true;
                        amPmPattern = amPmPattern + c;
                    }
                    break;
            }
        }

        hourMinute = new SimpleDateFormat(hourPattern + ":" + minutePattern);
        hourMinute.setTimeZone(SystemClock2.getTimeZone());
        hourMinuteAlt = new SimpleDateFormat(hourPattern + ":" + minutePattern);

        // Checks the letters in priority H, k, K and otherwise falls back to HOUR_1_12, which an
        // empty pattern also gets: 'h:mm a' gives HOUR_1_12 and 'HH:mm' gives HOUR_0_23.
        if (hourPattern.contains("H")) {
            hourStyle = HourStyle.HOUR_0_23;
        } else if (hourPattern.contains("k")) {
            hourStyle = HourStyle.HOUR_1_24;
        } else if (hourPattern.contains("K")) {
            hourStyle = HourStyle.HOUR_0_11;
        } else {
            hourStyle = HourStyle.HOUR_1_12;
        }

        // Comes from the system setting rather than the pattern letters, so it can differ from
        // hourStyle.
        is24Hour = DateFormat.is24HourFormat(context);

        // With no unquoted a the pattern is empty, and this format then produces an empty string.
        amPmFormat = new SimpleDateFormat(amPmPattern);
        amPmFormat.setTimeZone(SystemClock2.getTimeZone());
        amPmAlt = new SimpleDateFormat(amPmPattern);
    }
}
