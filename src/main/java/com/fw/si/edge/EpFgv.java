/*
 * Shows a grid of favourite tiles that can be reordered by dragging. setUp loads apps from
 * AppProvider(2), adds a FavoriteAddTile while fewer than 10 are present, and installs the adapter
 * and its listeners. A drop saves the new key order through SwipyPrefs and posts a
 * GridChangedEvent, and other grids of this class that receive it rebuild through setUp. Bus
 * registration follows attaching to and detaching from the window, so only grids currently
 * attached receive events.
 */
package com.fw.si.edge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fw.si.applock.AppInfo;
import com.fw.si.applock.AppProvider;
import com.fw.si.applock.AppProvider2;
import com.fw.si.applock.BaseTile;
import com.fw.si.applock.FavoriteAddTile;
import com.fw.si.applock.SwipyPrefs;
import com.fw.si.applock.ToggleCommand;
import com.fw.si.eg.adapter.AppMenuAdapter;
import com.fw.si.widget.grid.DragAwareGridView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class EpFgv extends DragAwareGridView {

    public EpFgv(Context context) {
        super(context);
    }

    public EpFgv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpFgv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private AppProvider2 dataSource;
    private BaseTile addItem;
    private AppMenuAdapter gridAdapter;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation and again on each GridChangedEvent from another grid; every
        // run builds a new provider and adapter.
        setUp();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

    }

    private void setUp() {
        dataSource = new AppProvider(2);
        List<AppInfo> data = dataSource.getApps();
        addItem = new FavoriteAddTile(getContext(), (byte) 0);
        // 9 apps give 10 cells with the add tile last; 10 or more apps get no add tile.
        if (data.size() < 10) {
            data.add(addItem);
        }

        gridAdapter = new AppMenuAdapter(getContext(), this, data, addItem);
        setAdapter(gridAdapter);

        setOnDragListener(new OnItemDragListener() {
            @Override
            public final void onItemMoved(int from, int to) {
                dragging = true;

                if (dragging) {
                    AppInfo tapped = gridAdapter.items.get(from);
                    List<String> keys = new ArrayList<String>();
                    for (int j = 0; j < gridAdapter.items.size(); j++) {
                        final AppInfo item = (AppInfo) gridAdapter.getItem(j);
                        if (item instanceof ToggleCommand && tapped != item) {
                            keys.add(String.valueOf(item.getKey()));
                        }
                    }
                    // store the new order with the moved item at its drop position
                    keys.add(to, String.valueOf(tapped.getKey()));
                    SwipyPrefs.getInstance().saveFavorites(keys);
                    dragging = false;
                    // This grid is passed as the source so its own handler skips the rebuild.
                    EventBus.getDefault().post(new GridChangedEvent(EpFgv.this));
                }
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DragAwareGridView grid = EpFgv.this;
                // Unless edit mode is enabled, a long press only refreshes the adapter. A position
                // of -1 (AdapterView.INVALID_POSITION) enters edit mode without starting a drag.
                if (grid.editModeEnabled) {
                    grid.requestDisallowInterceptTouchEvent(true);
                    if (DragAwareGridView.isAnimationSupported() && grid.animateEditMode) {
                        grid.startEditAnimation();
                    }
                    if (position != -1) {
                        grid.startDrag(position);
                    }
                    grid.inEditMode = true;
                }
                gridAdapter.notifyDataSetChanged();
                return true;
            }
        });

        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // A null or empty list ignores taps. In edit mode only BaseTile items respond;
                // outside it, every item handles its own click.
                if (gridAdapter.items != null && gridAdapter.items.size() > 0) {
                    final AppInfo tapped = gridAdapter.items.get(position);
                    if (!inEditMode || tapped instanceof BaseTile) {
                        tapped.onClick(view);
                    }
                }

            }

        });
    }

    private boolean dragging;

    @Override
    public final void exitEditMode() {
        super.exitEditMode();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores its own posts and null events, so only other grids reload after a reorder.
     */
    public void onEventMainThread(GridChangedEvent event) {
        if (event != null && event.grid != this) {
            setUp();
        }
    }

}
