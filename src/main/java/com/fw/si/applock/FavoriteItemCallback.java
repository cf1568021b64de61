/*
 * Handles item removal for the Swmnv's favorites adapter at index 1, enabled only while the
 * favorites grid is long-pressed.
 */
package com.fw.si.applock;

import com.fw.si.ju.Swmnv;

import java.util.List;

public final class FavoriteItemCallback implements SlideCallback {
    final Swmnv menuView;

    public FavoriteItemCallback(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final boolean isEnabled() {
        return this.menuView.favoriteGridView.longPressed;
    }

    @Override
    public final void onItemRemove(int i) {
        String str = (String) ((AppInfo) this.menuView.gridAdapters[1].items.get(i)).getKey();
        // The add-placeholder entry, whose key ends in favorite_app_add, is never removed.
        if (!str.endsWith("favorite_app_add")) {
            SwipyPrefs.getInstance().removeFavorite(str);
            FanMenuAdapter adapter = this.menuView.gridAdapters[1];
            Object item = adapter.getItem(i);
            adapter.sourceItems.remove(item);
            adapter.items.remove(i);
            adapter.notifyDataSetChanged();
            List<AppInfo> list = this.menuView.gridAdapters[1].items;
            int size = list.size();
            // Re-adds the placeholder when the list is empty, or when it has fewer than 9 items
            // and the last is not a BaseTile, e.g. 8 apps.
            if (size <= 0 || (size < 9 && !(list.get(size - 1) instanceof BaseTile))) {
                this.menuView.gridAdapters[1].addItem(this.menuView.placeholderItem);
            }
        }
    }
}
