/*
 * Consumer loop for AppIconLoader. Each run blocks the worker thread until a task is queued, runs
 * it, and posts itself again unless the task was stopTask.
 */
package com.fw.si.applock;

final class LoaderLoopTask implements Runnable {
    final AppIconLoader loader;

    LoaderLoopTask(AppIconLoader appIconLoader) {
        this.loader = appIconLoader;
    }

    @Override
    public final void run() {
        Logger.debug("AppIconLoader", "feedRun now!");
        IconLoadTask iconLoadTask = null;
        try {
            iconLoadTask = this.loader.taskQueue.take();
        } catch (Throwable th) {
            Logger.logException("AppIconLoader", "Swipe", th);
        }
        if (iconLoadTask != null) {
            Logger.debug("AppIconLoader", "get one task :" + iconLoadTask.packageName);
            iconLoadTask.run();
        }
        if (iconLoadTask != this.loader.stopTask) {
            this.loader.workerHandler.post(this);
        }
    }
}
