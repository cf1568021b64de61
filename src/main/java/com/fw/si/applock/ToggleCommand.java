/*
 * Marker interface that adds nothing to AppInfo.
 */
package com.fw.si.applock;

public interface ToggleCommand extends AppInfo {
}
