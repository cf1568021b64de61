/*
 * Carries the grid whose order was just saved, so that grid can skip its own post.
 */
package com.fw.si.edge;

import com.fw.si.widget.grid.DragAwareGridView;

public final class GridChangedEvent {
    public GridChangedEvent(DragAwareGridView grid1) {
        this.grid = grid1;
    }

    public DragAwareGridView grid;
}
