/*
 * Recent-items page of the edge panel: it inflates its layout once, titles it from getTitle, and
 * hands scrollability, release and page selection to the EpRgv grid inside it.
 */
package com.fw.si.edge.item;

import com.fw.si.eg.item.TabInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fw.res.R;
import com.fw.si.edge.EpRgv;

public final class RecentTab extends SlideTab {
    private EpRgv gridView;


    public RecentTab(Context context, TabInfo info) {
        super(context, info);
    }

    @Override
    public final View createView() {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.swipy_eg_layout_recent, null);
            gridView = (EpRgv) view.findViewById(R.id.grid_view);
            TextView titleView = (TextView) view.findViewById(R.id
                    .title);
            titleView.setText(getTitle());
        }
        return view;
    }

    @Override
    public final View getLeftView() {
        return view != null ? view.findViewById(R.id.left) : null;
    }

    @Override
    public final boolean isScrollable() {
        // False until createView has found the grid; after that it mirrors the grid's scrollable
        // field.
        return gridView != null && gridView.scrollable;
    }

    @Override
    public final void release() {
        if (gridView != null) {
            gridView.release();
        }
    }

    @Override
    public final void onPageSelected(int page) {
        if (gridView != null) {
            // Runs on every page selection, whichever page is chosen, and does nothing before
            // createView has set gridView.
            gridView.setUp();
        }
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPageScrolled(int page) {
    }
}
