/*
 * Both handlers are empty, so a prefetch's success or failure triggers nothing further.
 */
package com.fw.basemodules.utils;

/** Picasso fetch callback for ad image prefetches; the result is not needed. */
public final class PrefetchCallback implements com.squareup.picasso.Callback {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}
