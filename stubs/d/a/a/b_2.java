// Stand-in for an unidentified outside SDK's start-up call (version code and locale): AppInitializer's only use; it keeps the values.
package d.a.a;

import android.content.Context;

public final class b_2 {
    public static String versionCode;
    public static String locale;

    public static void a(Context context, String versionCode, String locale) {
        b_2.versionCode = versionCode;
        b_2.locale = locale;
    }
}
