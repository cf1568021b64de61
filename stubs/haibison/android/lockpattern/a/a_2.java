// Stand-in for the android-lockpattern library's settings (obfuscated haibison...a.a_2 = AlpSettings): Display (a_3) and Security (b_2) values kept in one SharedPreferences file.
package haibison.android.lockpattern.a;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("alp_settings", Context.MODE_PRIVATE);
    }

    /** Display settings. */
    public static class a_3 {
        /** Stealth mode (the drawn track is not shown). */
        public static boolean a(Context context) {
            return prefs(context).getBoolean("stealth_mode", false);
        }

        /** Minimum count of dots in a pattern. */
        public static int b(Context context) {
            return prefs(context).getInt("min_wired_dots", 4);
        }

        /** Maximum retries. */
        public static int c(Context context) {
            return prefs(context).getInt("max_retries", 5);
        }

        /** Dots of a captcha pattern. */
        public static int d(Context context) {
            return prefs(context).getInt("captcha_wired_dots", 4);
        }
    }

    /** Security settings. */
    public static class b_2 {
        /** Whether a created pattern is saved by the library. */
        public static boolean a(Context context) {
            return prefs(context).getBoolean("auto_save_pattern", false);
        }

        /** The stored pattern (its SHA-1 text, see widget.a_2.b), or null if none is set. */
        public static char[] b(Context context) {
            String pattern = prefs(context).getString("pattern", null);
            return pattern == null ? null : pattern.toCharArray();
        }

        /** Stores the pattern; null removes it. */
        public static void setPattern(Context context, char[] pattern) {
            prefs(context).edit().putString("pattern", pattern == null ? null : new String(pattern)).apply();
        }

        /** Class name of an encrypter (c_2), or null. */
        public static char[] c(Context context) {
            String name = prefs(context).getString("encrypter_class", null);
            return name == null ? null : name.toCharArray();
        }
    }
}
