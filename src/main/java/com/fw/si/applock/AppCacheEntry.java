/*
 * Cache record for one package: a label and an icon held weakly so it can be collected.
 */
package com.fw.si.applock;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

final class AppCacheEntry {
    String label;
    WeakReference<Drawable> icon;
    final AppCache owner;

    public AppCacheEntry(AppCache appCache) {
        this.owner = appCache;
    }
}
