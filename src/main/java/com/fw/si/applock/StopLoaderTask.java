/*
 * Sentinel task: running it quits the worker looper, and LoaderLoopTask stops posting itself after
 * it.
 */
package com.fw.si.applock;

final class StopLoaderTask extends IconLoadTask {
    final AppIconLoader iconLoader;

    StopLoaderTask(AppIconLoader appIconLoader) {
        super(appIconLoader, null, -1);
        this.iconLoader = appIconLoader;
    }

    @Override
    public final void run() {
        this.iconLoader.workerHandler.getLooper().quit();
    }
}
