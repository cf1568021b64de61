package com.fw.si.applock;

/**
 * Drag listener type of ItemHolderBase; declares no methods.
 */
public interface TagMarker {
}
