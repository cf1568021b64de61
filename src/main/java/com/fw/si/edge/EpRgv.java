/*
 * Shows a grid of recent apps from RecentAppProvider(2). It is built after inflation with edit
 * mode turned off, and a tap goes to the tapped item's onClick. There is no add tile and no event
 * bus registration, so reordering favourites does not reload it.
 */
package com.fw.si.edge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fw.si.applock.AppInfo;
import com.fw.si.applock.AppProvider2;
import com.fw.si.applock.BaseTile;
import com.fw.si.applock.RecentAppProvider;
import com.fw.si.eg.adapter.AppMenuAdapter;
import com.fw.si.widget.grid.DragAwareGridView;

import java.util.List;

public class EpRgv extends DragAwareGridView {

    public EpRgv(Context context) {
        super(context);
    }

    public EpRgv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpRgv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private AppProvider2 dataSource;
    private AppMenuAdapter gridAdapter;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUp();
    }

    /**
     * Public, so callers can reload the recent list; each call creates a fresh provider and
     * adapter and sets the click listener again.
     */
    public final void setUp() {
        dataSource = new RecentAppProvider(2);
        List<AppInfo> data = dataSource.getApps();

        gridAdapter = new AppMenuAdapter(getContext(), this, data, null);
        setAdapter(gridAdapter);
        setEditModeEnabled(false);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Taps on a null or empty list are ignored, and in edit mode only BaseTile items
                // respond, matching the favourites grid.
                if (gridAdapter.items != null && gridAdapter.items.size() > 0) {
                    final AppInfo tapped = gridAdapter.items.get(position);
                    if (!inEditMode || tapped instanceof BaseTile) {
                        tapped.onClick(view);
                    }
                }

            }

        });
    }

}
