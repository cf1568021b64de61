/*
 * One eagerly created instance holds two plain public flags. ActivityLauncher sets busy when it
 * accepts a launch and clears it in its check.
 */
package com.fw.ls.timely.launcher;

/**
 * Launch state shared by the launcher and the lock screen: busy while a launch is on its way,
 * initialized while the lock screen is resumed.
 */
public final class UserPresentMonitor {
    private static final UserPresentMonitor instance = new UserPresentMonitor();

    public boolean busy;
    public boolean initialized;

    public static UserPresentMonitor getInstance() {
        return instance;
    }
}
