/*
 * One queued icon job: on the worker thread it loads a package's icon through AppCache, which
 * fills the cache, then posts an IconLoadedNotifier to the main thread.
 */
package com.fw.si.applock;

class IconLoadTask implements Runnable {
    public final AppIconLoader loader;
    public String packageName;
    public int position;

    IconLoadTask(AppIconLoader appIconLoader, String str, int i) {
        this.loader = appIconLoader;
        this.packageName = str;
        this.position = i;
    }

    @Override
    public void run() {
        this.loader.appCache.getAppIcon(this.packageName);
        this.loader.mainHandler.post(new IconLoadedNotifier(this));
    }
}
