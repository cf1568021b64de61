package com.fw.si.applock;

/**
 * Key listener type of the menu root layout; declares no methods.
 */
public interface LayoutCallback2 {
}
