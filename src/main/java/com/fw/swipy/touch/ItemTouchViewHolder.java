/*
 * Lets a row react when a drag or swipe selects it and releases it.
 */
package com.fw.swipy.touch;

public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();

}
