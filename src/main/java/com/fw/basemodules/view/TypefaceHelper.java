/*
 * Process-wide cache of typefaces by family name. getTypeface is synchronized, so concurrent
 * callers share one instance per name.
 */
package com.fw.basemodules.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Typefaces by name (e.g. "sans-serif-light"), made once and kept. */
final class TypefaceHelper {
    private static final Map<String, Typeface> cache = new HashMap<>();

    static void init(Context context) {
    }

    static synchronized Typeface getTypeface(String name) {
        if (name == null) {
            // A null name gets the default face and is never cached.
            return Typeface.DEFAULT;
        }
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            typeface = Typeface.create(name, Typeface.NORMAL);
            cache.put(name, typeface);
        }
        return typeface;
    }
}
