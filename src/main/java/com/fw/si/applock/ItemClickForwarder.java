/*
 * Sits between the AdapterView and the grid's own itemClickListener. A click is dropped while
 * dragging, while the grid is disabled or when no listener is set; otherwise all four arguments
 * pass through unchanged.
 */
package com.fw.si.applock;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes item clicks of a drag grid on to its listener while no drag is under way.
 */
public final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    final ItemHolderBase gridView;

    public ItemClickForwarder(ItemHolderBase gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!gridView.dragging && gridView.isEnabled() && gridView.itemClickListener != null) {
            gridView.itemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
