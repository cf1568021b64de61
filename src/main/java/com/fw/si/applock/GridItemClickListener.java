/*
 * Click handler for one page's grid in the Swmnv. It logs the click position under a key for that
 * page, then passes the click to the item, unless the current page is in long-press mode and the
 * item is not a BaseTile.
 */
package com.fw.si.applock;

import android.view.View;
import android.widget.AdapterView;

import com.fw.si.ju.Swmnv;

public final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final Swmnv menuView;
    private int pageIndex;

    public GridItemClickListener(Swmnv slideMenuView, int i) {
        this.menuView = slideMenuView;
        this.pageIndex = i;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        AppInfo appInfo = (AppInfo) this.menuView.gridAdapters[this.pageIndex].items.get(i);
        // Pages 0, 1 and 2 each have their own key, and any other page index logs nothing.
        if (this.pageIndex == 0) {
            StatsLogger.logSwitch("ds_racpk", String.valueOf(i));
        } else if (1 == this.pageIndex) {
            StatsLogger.logSwitch("ds_facpk", String.valueOf(i));
        } else if (2 == this.pageIndex) {
            StatsLogger.logSwitch("ds_sscpk", String.valueOf(i));
        }
        if (this.menuView.currentCurveView.longPressed && !(appInfo instanceof BaseTile)) {
            return;
        }
        appInfo.onClick(view);
        if (this.menuView.itemClickListener != null) {
            appInfo.getKey();
        }
    }
}
