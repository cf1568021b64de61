/*
 * Holds the click listener of full-screen ad views; its two default methods chain, so implementing
 * either name is enough.
 */
package com.fw.basemodules.ad.logging;

/**
 * Hooks of the full-screen ad views.
 */
public final class AdLogger {

    /** Told when the user acts on (clicks) an ad. The views name it onAdClicked or onAdAction. */
    public interface AdActionListener {
        default void onAdClicked() {
            onAdAction();
        }

        default void onAdAction() {
        }
    }
}
