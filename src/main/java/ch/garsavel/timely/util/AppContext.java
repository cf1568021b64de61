/*
 * Holds a Context and a FontProvider with a public static instance slot, plus a static Latin-text
 * check.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import ch.garsavel.timely.font.FontProvider;

public final class AppContext {
    public static AppContext instance;
    public FontProvider preferences;
    public Context appContext;

    public AppContext(Context context, FontProvider provider) {
        this.appContext = context;
        this.preferences = provider;
    }

    /**
     * ASCII chars always pass; any char above U+007F must lie in U+00C0..U+00FF, so 'café' passes
     * but '©' (U+00A9) fails, and the loop stops at the first failure. An empty string gives true,
     * and null throws.
     */
    public static boolean containsOnlyLatin(String str) {
        int i = 0;
        boolean looksLikeLatin = true;
        do {
            if (i < str.length()) {
                if ((str.charAt(i) > '\u007f') == true) {
                    char c = str.charAt(i);
                    boolean looksLikeLatinExt = ((c >= '\u00c0') && (c <= '\u00ff')) == true;
                    looksLikeLatin = looksLikeLatin && looksLikeLatinExt;
                    i++;
                } else {
                    i++;
                }
            } else {
                break;
            }
        } while (looksLikeLatin);

        return looksLikeLatin;
    }
}
