/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.fw.si.applock;

public interface SwipeCallback {
}
