/*
 * On a long press of any favorites item that is not a BaseTile, starts a drag in the favorites
 * grid and logs the event.
 */
package com.fw.si.applock;

import android.view.View;
import android.widget.AdapterView;

import com.fw.si.ju.Swmnv;

public final class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener {
    final Swmnv menuView;

    public FavoriteLongClickListener(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (!((AppInfo) this.menuView.gridAdapters[1].items.get(i) instanceof BaseTile)) {
            this.menuView.favoriteGridView.startDrag(i);
            StatsLogger.logSwitch("ds_smbc", "ds_smee");
        }
        // Returns true even when no drag starts, so the long press is always consumed.
        return true;
    }
}
