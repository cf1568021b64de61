/*
 * onLayout registers a one-shot pre-draw listener, so the work happens after the adapter change is
 * laid out but before it is drawn. In that frame it runs the reorder animation from the old
 * position to the new one, shows the previously hidden view again and hides the view that now
 * holds dragItemId.
 */
package com.fw.si.applock;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * After the adapter has moved an item, waits for the next layout, then animates the neighbours
 * into their new slots and keeps the dragged item's view hidden.
 */
public abstract class BaseLayoutCallback {
    final ItemHolderBase gridView;

    BaseLayoutCallback(ItemHolderBase gridView) {
        this.gridView = gridView;
    }

    public void onLayout(final int originalPosition, final int targetPosition) {
        final ViewTreeObserver observer = gridView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so that it fires only once for each onLayout call.
                gridView.getViewTreeObserver().removeOnPreDrawListener(this);
                gridView.animateReorder(originalPosition, targetPosition);
                if (gridView.mobileView != null) {
                    gridView.mobileView.setVisibility(View.VISIBLE);
                }
                gridView.mobileView = gridView.findViewByItemId(gridView.dragItemId);
                if (gridView.mobileView != null) {
                    gridView.mobileView.setVisibility(View.INVISIBLE);
                }
                // Returning true lets this frame draw.
                return true;
            }
        });
    }
}
