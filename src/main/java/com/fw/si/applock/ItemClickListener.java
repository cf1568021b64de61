/*
 * Forwards a tap to the adapter's checker for the one position fixed when the listener was built.
 */
package com.fw.si.applock;

import android.view.View;

/**
 * Delete badge of a favourites cell: removes the item at its position.
 */
public final class ItemClickListener implements View.OnClickListener {
    final FanMenuAdapter adapter;
    private final int position;

    public ItemClickListener(FanMenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing unless a checker is set and it reports delete mode on.
        if (adapter.checker != null && adapter.checker.isEnabled()) {
            adapter.checker.onItemRemove(position);
        }
    }
}
