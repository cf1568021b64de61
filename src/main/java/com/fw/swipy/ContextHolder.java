package com.fw.swipy;

import android.content.Context;

/**
 * Holds the context used by Swipy.
 *
 * @see Swipy
 */
public final class ContextHolder {

    /**
     * This class never assigns instance, so it stays null until a caller sets it.
     */
    public static ContextHolder instance;

    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
