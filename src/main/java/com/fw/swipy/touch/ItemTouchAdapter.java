/*
 * Callbacks that the drag-and-swipe handler makes into the list adapter.
 */
package com.fw.swipy.touch;

public interface ItemTouchAdapter {

    void onItemClear();

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);

}
