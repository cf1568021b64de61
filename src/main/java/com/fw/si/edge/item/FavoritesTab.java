/*
 * Favorites page of the edge panel: it inflates its layout once, keeps the EpFgv grid found in it,
 * and passes scroll state and release on to that grid. The page, resume and scroll callbacks do
 * nothing here.
 */
package com.fw.si.edge.item;

import com.fw.si.eg.item.TabInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fw.res.R;
import com.fw.si.edge.EpFgv;

public final class FavoritesTab extends SlideTab {
    private EpFgv grid;

    public FavoritesTab(Context context, TabInfo info) {
        super(context, info);
    }

    @Override
    public final View createView() {
        // Only the first call inflates; later calls return the cached view, so grid is set once
        // and stays null until createView has run.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.swipy_eg_layout_fav, null);
            grid = (EpFgv) view.findViewById(R.id.grid_view);
        }
        return view;
    }

    @Override
    public final View getLeftView() {
        return view != null ? view.findViewById(R.id.left) : null;
    }

    @Override
    public final boolean isScrollable() {
        return grid != null && grid.scrollable;
    }

    @Override
    public final void release() {
        if (grid != null) {
            grid.release();
        }
    }

    @Override
    public final void onPageSelected(int page) {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPageScrolled(int page) {
    }
}
