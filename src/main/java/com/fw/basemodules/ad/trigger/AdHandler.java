/*
 * Callback that AdManager posts to the main thread, after the record's delay, once the record has
 * passed shouldTrigger.
 */
package com.fw.basemodules.ad.trigger;

/**
 * What an ad record does once it is hit by an event. It ends the record's turn with
 * AdRecord.finish() (shown), or cancels it by setting its result/remaining/status to 0.
 */
public abstract class AdHandler {

    public abstract void handle(AdRecord record, AdEvent event);
}
