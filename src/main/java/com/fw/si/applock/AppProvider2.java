/*
 * Contract for any source that supplies the list of app entries a menu shows.
 */
package com.fw.si.applock;

import java.util.List;

public interface AppProvider2 {

    List<AppInfo> getApps();
}
