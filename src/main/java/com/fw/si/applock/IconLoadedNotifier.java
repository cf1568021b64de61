/*
 * Runnable that logs a finished icon load for a package and tells the loader's adapter to refresh.
 */
package com.fw.si.applock;

final class IconLoadedNotifier implements Runnable {

	final IconLoadTask loader;

	IconLoadedNotifier(IconLoadTask task) {
		this.loader = task;
	}

	@Override
	public final void run() {
		Logger.debug("AppIconLoader", "loading success :" + loader.packageName);
		loader.loader.adapter.notifyDataSetChanged();
	}
}
