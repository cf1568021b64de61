package com.fw.si.applock;

/**
 * Touch listener type of the favourites grid; declares no methods.
 */
public interface SimpleMarker {
}
