package com.fw.basemodules;

import android.content.Context;

/** The framework singleton under the name some of its callers use: see AwesomeFramework. */
public final class BaseModules {
    public static AwesomeFramework getInstance(Context context) {
        return AwesomeFramework.getInstance(context);
    }
}
