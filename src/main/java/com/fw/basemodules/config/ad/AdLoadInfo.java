package com.fw.basemodules.config.ad;

/** How an ad placement loads and shows. */
public class AdLoadInfo {
    /** The share of the card a swipe must cover to count as a click (0..1). */
    public float slideRatio;
}
