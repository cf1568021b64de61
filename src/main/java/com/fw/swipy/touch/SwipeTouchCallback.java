/*
 * An ItemTouchHelper callback that turns long-press drags and sideways swipes on RecyclerView rows
 * into adapter calls. getMovementFlags chooses the allowed directions from the layout manager.
 * onMove forwards reorders between rows of the same view type, and onSwiped forwards dismissals.
 * onChildDraw fades a row as it is swiped, and onSelectedChanged and clearView notify the adapter
 * and any row that implements ItemTouchViewHolder.
 */
package com.fw.swipy.touch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class SwipeTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;

    public SwipeTouchCallback(ItemTouchAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            // Grid rows can be dragged in any direction but can never be swiped.
            final int dragFlag = 15; // left | right | up | down
            final int swipeFlag = 0;
            return makeMovementFlags(dragFlag, swipeFlag);
        } else {
            final int dragFlag;

            // Horizontal linear lists drag along X; vertical lists, other managers and a null
            // manager drag along Y. Swiping is allowed to both sides in every case.
            if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                dragFlag = 12; // left | right
            } else {
                dragFlag = 3; // up | down
            }

            return makeMovementFlags(dragFlag, 48); // start | end
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // only move if the ViewHolder types match
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The adapter's return value is ignored, and returning true tells ItemTouchHelper the move
        // took effect.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position can be RecyclerView.NO_POSITION (-1) while a layout is pending; it is
        // passed on unchanged.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // swipe state: fade the item out as it moves sideways
        if (actionState == 1) {
            // Action state 1 is swipe. On a 400 px row, dX of -100 gives alpha 0.75, and dX of 400
            // gives 0.
            final float alpha = 1 - (Math.abs(dX) / viewHolder.itemView.getWidth());
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags use the default drawing.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 0 is the idle state
        if (actionState != 0) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemTouchViewHolder = (ItemTouchViewHolder) viewHolder;
                itemTouchViewHolder.onItemSelected();
            }
        } else {
            // When idle, ItemTouchHelper passes a null holder, so only the adapter is told.
            adapter.onItemClear();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the alpha lowered during a swipe, because rows are recycled.
        viewHolder.itemView.setAlpha(1);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemTouchViewHolder = (ItemTouchViewHolder) viewHolder;
            itemTouchViewHolder.onItemClear();
        }
    }

}
