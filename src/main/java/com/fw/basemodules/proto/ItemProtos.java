/*
 * Adds DeletableItem, one feed page, to the shared ListItem type; its items list starts empty.
 */
package com.fw.basemodules.proto;

import java.util.ArrayList;
import java.util.List;

/** The feed messages under the name the loaders use: ItemProtos.ListItem is ProtoList.ListItem. */
public final class ItemProtos extends ProtoList {
    /** A page of items. */
    public static class DeletableItem {
        public List<ListItem> items = new ArrayList<>();
    }
}
