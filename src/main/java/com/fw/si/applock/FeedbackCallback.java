/*
 * onResult saves the list the dialog returns, not the one passed at construction, through the
 * tile's settings, then asks SwipeManager to dismiss the menu if it is visible.
 */
package com.fw.si.applock;

import java.util.List;

/**
 * Result of the edit-favourites dialog: saves the picked apps as favourites and refreshes the open
 * menu.
 */
public final class FeedbackCallback implements ListCallback {
    final FavoriteAddTile tile;
    private final List<String> packages;

    public FeedbackCallback(FavoriteAddTile tile, List<String> packages) {
        this.tile = tile;
        this.packages = packages;
    }

    @Override
    public final void onResult(List<String> selected) {
        tile.settings.saveFavorites(selected);
        SwipeManager.getInstance().dismissIfVisible();
    }
}
