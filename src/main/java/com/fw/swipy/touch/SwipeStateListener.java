/*
 * Listener for the start of a swipe, a swiped row, and the end.
 */
package com.fw.swipy.touch;

import android.support.v7.widget.RecyclerView;

public interface SwipeStateListener {

    public void onSwipeStart();

    public void onSwiped(RecyclerView.ViewHolder viewHolder);

    public void onSwipeEnd();

}
