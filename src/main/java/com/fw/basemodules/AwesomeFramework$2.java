/*
 * A Runnable that, when run, calls BaseSyncService.updateConfig with the framework's context. It
 * keeps the framework only so it can read that context at run time.
 */
package com.fw.basemodules;

import com.fw.basemodules.service.BaseSyncService;

/** Fetches the config for the install channel. */
public final class AwesomeFramework$2 implements Runnable {
    final AwesomeFramework framework;

    public AwesomeFramework$2(AwesomeFramework framework) {
        this.framework = framework;
    }

    @Override
    public final void run() {
        BaseSyncService.updateConfig(framework.context);
    }
}
