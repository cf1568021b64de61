/*
 * Holds one on/off flag, which starts enabled until something clears it.
 */
package com.fw.basemodules.config;

/** An on/off setting the app can turn off from its menus. */
public class SwitchSetting {
    public boolean enabled = true;
}
