/*
 * Gives each added item an integer id from a counter and looks it up by the item itself in a
 * HashMap, so an id follows equals and hashCode, not position. Subclasses supply getCount, getItem
 * and moveItem; onReorder only forwards.
 */
package com.fw.si.applock;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter base for the drag grids: every item keeps one id while it moves, so the grid can find
 * the view of a dragged item. A reorder from the grid moves the item.
 */
public abstract class StableIdAdapter extends BaseAdapter implements ReorderListener {
    /** Items that have an id, in the order they were added. */
    public List<Object> sourceItems = new ArrayList<>();
    private final HashMap<Object, Integer> ids = new HashMap<>();
    private int nextId = 0;

    public final void addItem(Object item) {
        sourceItems.add(item);
        // Ids start at 0 and grow by one; adding an equal item again keeps both in sourceItems but
        // overwrites the map entry with the newer id.
        ids.put(item, nextId++);
    }

    public final void addAll(List<?> items) {
        for (Object item : items) {
            addItem(item);
        }
    }

    public abstract void moveItem(int fromPosition, int toPosition);

    @Override
    public void onReorder(int fromPosition, int toPosition) {
        moveItem(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions and items never added both give -1.
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        Integer id = ids.get(getItem(position));
        return id == null ? -1 : id;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
