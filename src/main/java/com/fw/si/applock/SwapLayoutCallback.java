/*
 * Adds no behaviour; it only hands the grid to BaseLayoutCallback.
 */
package com.fw.si.applock;

/**
 * Layout step after a reorder (see BaseLayoutCallback).
 */
public final class SwapLayoutCallback extends BaseLayoutCallback {
    public SwapLayoutCallback(ItemHolderBase gridView) {
        super(gridView);
    }
}
