package com.fw.basemodules;

import android.content.Context;

/** The framework singleton under the name some of its callers use: see AwesomeFramework. */
public final class AdConfig {
    public static AwesomeFramework getInstance(Context context) {
        return AwesomeFramework.getInstance(context);
    }

    public static Context getContext() {
        AwesomeFramework framework = AwesomeFramework.peek();
        return framework != null ? framework.context : null;
    }
}
