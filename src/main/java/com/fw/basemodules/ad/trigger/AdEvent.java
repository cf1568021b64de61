/*
 * Plain holder of one action string: records test it in accepts(), and AdManager passes the same
 * object on to the handler.
 */
package com.fw.basemodules.ad.trigger;

/**
 * Something that happened (a broadcast action) against which the ad records are checked.
 */
public class AdEvent {

    public String action;

    public AdEvent(String action) {
        this.action = action;
    }
}
