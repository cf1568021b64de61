/*
 * Mutable pair: a value set by the constructor and a count starting at 0.
 */
package com.fw.ls.timely.counter;

public final class IntHolder {
    public int value = 0;
    public int count = 0;

    public IntHolder(int v) {
        value = v;
    }
}
