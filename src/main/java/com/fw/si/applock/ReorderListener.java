/*
 * Adapter callback told to move an item between two positions.
 */
package com.fw.si.applock;

public interface ReorderListener {
    void onReorder(int i, int i2);
}
