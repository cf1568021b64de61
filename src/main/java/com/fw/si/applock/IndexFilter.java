/*
 * Takes an adapter position and answers true to include that item.
 */
package com.fw.si.applock;

/**
 * Tells whether the item at a position may take part (e.g. stay in place during a drag).
 */
public interface IndexFilter {
    boolean accepts(int position);
}
