/*
 * Adds no behaviour; it only hands the grid to BaseLayoutCallback.
 */
package com.fw.si.applock;

/**
 * Layout step after a reorder (see BaseLayoutCallback).
 */
public final class ShowLayoutCallback extends BaseLayoutCallback {
    public ShowLayoutCallback(ItemHolderBase gridView) {
        super(gridView);
    }
}
