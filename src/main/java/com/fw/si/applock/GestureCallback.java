/*
 * Declares an interface with no methods for implementers to provide.
 */
package com.fw.si.applock;

public interface GestureCallback {
}
