/*
 * Reports whether the favorites item (adapter index 1) at a position is enabled. Any out-of-range
 * position, negative or past the end, is rejected.
 */
package com.fw.si.applock;

import com.fw.si.ju.Swmnv;

import java.util.List;

public final class ItemEnabledChecker implements IndexFilter {
    final Swmnv menuView;

    public ItemEnabledChecker(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final boolean accepts(int i) {
        List<AppInfo> list = this.menuView.gridAdapters[1].items;
        if (i < 0 || i >= list.size()) {
            return false;
        }
        return list.get(i).isEnabled();
    }
}
