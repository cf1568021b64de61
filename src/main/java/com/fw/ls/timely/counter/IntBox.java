/*
 * Mutable box around a single public int, defaulting to 0.
 */
package com.fw.ls.timely.counter;

public final class IntBox {
    public int i;
}
