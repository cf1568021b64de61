/*
 * Carries the VideoTab position that EdgeManager prepares for loading.
 */
package com.fw.si.edge;

public final class IndexEvent {
    public IndexEvent(int code) {
        this.position = code;
    }

    public int position;
}
