/*
 * Callback with a single refresh() method, which SwitchCommand holds as its listener.
 */
package com.fw.si.applock;

public interface BrightnessController {
    void refresh();
}
