package com.fw.basemodules.ad.click;

/** The ad logger's click side (the last click), under the name the lock screen uses. */
public final class AdLogger extends com.fw.basemodules.ad.log.AdLogger {
}
