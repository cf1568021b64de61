/*
 * Immutable event carrying one deep-link url, stored exactly as given.
 */
package com.fw.basemodules.event;

public class DeepLinkEvent {
    public final String url;

    public DeepLinkEvent(String url) {
        this.url = url;
    }
}
