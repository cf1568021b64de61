/*
 * A Runnable that makes two calls in a row on the framework's context: first
 * InstallStats.reportActive, then ReferrerManager.scheduleRetry with the arguments 1 and false.
 */
package com.fw.basemodules;

import com.fw.basemodules.install.InstallStats;
import com.fw.basemodules.install.ReferrerManager;

/** Reports the app as active and asks the server for the install source. */
public final class AwesomeFramework$4 implements Runnable {
    final AwesomeFramework framework;

    public AwesomeFramework$4(AwesomeFramework framework) {
        this.framework = framework;
    }

    @Override
    public final void run() {
        InstallStats.reportActive(framework.context);
        ReferrerManager.scheduleRetry(framework.context, 1, false);
    }
}
