/*
 * Stateless static helpers: an emptiness test that accepts null, random sampling of a list, a
 * country check from the SIM or the locale, an ad-event action check, and ASCII escaping of text
 * for JSON.
 */
package com.fw.basemodules.utils;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fw.basemodules.ad.trigger.AdEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class AppUtils {

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    /** Up to count items of the list, in random order. */
    public static <T> List<T> pickRandomSubList(List<T> items, int count) {
        // Shuffles a copy so the caller's list keeps its order; the result is a view of that copy.
        // Example: with 5 items, count 3 gives 3 distinct random items, and count 10 gives all 5
        // shuffled.
        List<T> copy = new ArrayList<>(items);
        Collections.shuffle(copy);
        return copy.subList(0, Math.min(count, copy.size()));
    }

    /** A user in China, by SIM country or, without a SIM, by locale. */
    public static boolean isDomesticUser(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        // An empty SIM country, as on a device without a SIM, also falls back to the default
        // locale's country.
        if (country == null || country.length() == 0) {
            country = Locale.getDefault().getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }

    public static boolean isUserPresentEvent(Context context, AdEvent event) {
        return event != null && Intent.ACTION_USER_PRESENT.equals(event.action);
    }

    /** Writes characters outside ASCII as \\uXXXX, so the text travels as plain JSON. */
    public static String escapeCjkToUnicode(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c > 0x7f) {
                // Each UTF-16 unit is escaped on its own: é (0xe9) becomes a six-character escape
                // ending in 00e9, and a surrogate pair becomes two escapes.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
