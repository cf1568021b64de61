/*
 * One process-wide mutable int counter, shared statically and starting at zero.
 */
package com.fw.si.applock;

public final class CounterHolder {
	public static int count = 0;
}
