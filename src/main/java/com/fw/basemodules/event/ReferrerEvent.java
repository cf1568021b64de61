/*
 * Immutable event carrying one referrer keyword, stored exactly as given.
 */
package com.fw.basemodules.event;

public class ReferrerEvent {
    public final String keyword;

    public ReferrerEvent(String keyword) {
        this.keyword = keyword;
    }
}
