/*
 * ItemClickListener checks isEnabled before calling onItemRemove with its position.
 */
package com.fw.si.applock;

/**
 * Delete handling of a favourites grid: whether delete mode is on, and removal of an item.
 */
public interface SlideCallback {
    boolean isEnabled();

    void onItemRemove(int position);
}
