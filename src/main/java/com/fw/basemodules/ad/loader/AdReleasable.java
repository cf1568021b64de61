/*
 * Declares release, which frees a held ad; AdLoader implements it through destroy.
 */
package com.fw.basemodules.ad.loader;

/**
 * Something that holds a loaded ad and lets it go when its view goes away.
 */
public interface AdReleasable {
    void release();
}
