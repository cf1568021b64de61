/*
 * Shows a grid of toggle items from ToggleList(2), built once in onFinishInflate with edit mode
 * turned off and no add tile. A tap goes to the tapped item's own onClick. With no setUp method
 * and no bus registration, the grid keeps the list it loaded at inflation.
 */
package com.fw.si.edge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fw.si.applock.AppInfo;
import com.fw.si.applock.AppProvider2;
import com.fw.si.applock.BaseTile;
import com.fw.si.applock.ToggleList;
import com.fw.si.eg.adapter.AppMenuAdapter;
import com.fw.si.widget.grid.DragAwareGridView;

import java.util.List;

public class EpTgv extends DragAwareGridView {

    public EpTgv(Context context) {
        super(context);
    }

    public EpTgv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpTgv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private AppProvider2 dataSource;
    AppMenuAdapter gridAdapter;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dataSource = new ToggleList(2);
        List<AppInfo> data = dataSource.getApps();

        gridAdapter = new AppMenuAdapter(getContext(), this, data, null);
        setAdapter(gridAdapter);
        setEditModeEnabled(false);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Taps on a null or empty list are ignored. When inEditMode is set, only BaseTile
                // items still respond.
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
