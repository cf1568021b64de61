/*
 * The single callback a view's owner implements to learn of ad clicks.
 */
package com.fw.basemodules.ad.listener;

/** Told when the user clicks an ad view. */
public interface AdClickListener {
    void onAdClicked();
}
