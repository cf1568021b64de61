package com.fw.si.applock;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter extends StableIdAdapter {
    /**
     * Source of list items
     */
    public ArrayList items = new ArrayList();
    
    /**
     * Context
     */
    Context context;
    
    /**
     * Creates the adapter
     * @param context context
     * @param items initial list of items
     */
    public ItemListAdapter(Context context, List<?> items) {
        this.context = context;
        addItems(items);
    }

    /**
     * Additions go both to the superclass and to the local list that backs getCount and getItem.
     */
    public final void addItems(List<?> items) {
        addAll(items);
        this.items.addAll(items);
    }
    
    public final void addItemAndNotify(Object item) {
        addItem(item);
        items.add(item);
        notifyDataSetChanged();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return items.size();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    /**
     * Moves item from one position to another
     * @param fromPosition start position
     * @param toPosition final position
     */
    @Override
    public final void moveItem(int fromPosition, int toPosition) {
    	// Only toPosition is checked, and an out-of-range fromPosition throws from remove. Only
    	// the local list is reordered, with no superclass call.
    	if (toPosition < getCount()) {
    		items.add(toPosition, items.remove(fromPosition));
    		notifyDataSetChanged();
    	}
    }
    
}
