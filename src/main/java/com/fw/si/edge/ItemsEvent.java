/*
 * Carries an item list and the type EdgeManager uses to store it and to match VideoTabs by
 * position.
 */
package com.fw.si.edge;

import com.fw.basemodules.proto.ItemListProto;

import java.util.List;

public final class ItemsEvent {
    public ItemsEvent(List<ItemListProto.ListItem> code, int type) {
        this.items = code;
        this.type = type;
    }

    public List<ItemListProto.ListItem> items;

    public int type;
}
