/*
 * Shortcuts page of the edge panel: it inflates its layout once, sets the header text from
 * getTitle, and hands scrollability and release to the EpTgv grid it contains. The page, resume
 * and scroll callbacks do nothing.
 */
package com.fw.si.edge.item;

import com.fw.si.eg.item.TabInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fw.res.R;
import com.fw.si.edge.EpTgv;

public final class ShortcutsTab extends SlideTab {
    private EpTgv gridView;

    public ShortcutsTab(Context context, TabInfo info) {
        super(context, info);
    }

    @Override
    public final View createView() {
        // Only the first call inflates; later calls reuse view, so gridView is assigned exactly
        // once.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.swipy_eg_layout_shortcut, null);
            gridView = (EpTgv) view.findViewById(R.id.grid_view);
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
        return gridView != null && gridView.scrollable;
    }

    @Override
    public final void release() {
        // Release is skipped when createView never ran, since gridView is still null.
        if (gridView != null) {
            gridView.release();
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
