/*
 * Holds the application context and the strategy that the delayed request runnable reads, plus a
 * delay flag.
 */
package com.fw.basemodules.ad.popup;

import android.content.Context;

import com.fw.basemodules.ad.strategy.BaseStrategy;

/**
 * One scheduled popup ad request of a strategy.
 */
public class AdRequestController {

    public final Context context;
    public final BaseStrategy strategy;
    public boolean useShortDelay;

    public AdRequestController(Context context, BaseStrategy strategy) {
        this.context = context.getApplicationContext();
        this.strategy = strategy;
    }
}
