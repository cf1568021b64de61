/*
 * Carries an item list, null when nothing is new or loading failed, and an int code that
 * ItemLoader sets to 1, 2 or 3.
 */
package com.fw.si.eg.event;

import com.fw.basemodules.proto.ItemProtos;

import java.util.List;

/**
 * Loading result for page.
 *
 */
public final class PageResultEvent {

    public PageResultEvent(List<ItemProtos.ListItem> items, int page) {
        this.items = items;
        this.page = page;
    }
    public List<ItemProtos.ListItem> items;
    public int page;
}
