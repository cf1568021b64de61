/*
 * Adapter over a caller-owned AppInfo list: each cell is inflated from one layout or reuses
 * convertView, and ids are positions. It keeps the grid only to read its edit-mode flag, and the
 * add tile to find it by identity.
 */
package com.fw.si.eg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.res.R;
import com.fw.si.applock.AppInfo;
import com.fw.si.applock.BaseTile;
import com.fw.si.widget.grid.DragAwareGridView;

import java.util.List;

/**
 * Items of an edge-panel grid (favourites, tools, recent): icon and title per cell.
 */
public class AppMenuAdapter extends BaseAdapter {
    /**
     * Public and shared with the caller; getCount reads it live, so changes are seen on the next
     * call.
     */
    public List<AppInfo> items;
    private final Context context;
    private final DragAwareGridView grid;
    private final BaseTile addTile;

    public AppMenuAdapter(Context context, DragAwareGridView grid, List<AppInfo> items, BaseTile addTile) {
        this.context = context;
        this.grid = grid;
        this.items = items;
        this.addTile = addTile;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items move; hasStableIds keeps BaseAdapter's
        // false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps everything set on it before, so icon, title and alpha are set
        // again for every position.
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.swipy_fan_menu_item_layout, null);
        // Alpha is reset to 1 for every other item so a recycled dimmed cell does not stay dimmed.
        AppInfo item = items.get(position);
        ((ImageView) view.findViewById(R.id.image_icon)).setImageDrawable(item.getIcon());
        ((TextView) view.findViewById(R.id.app_name)).setText(item.getTitle());
        // The add tile stays still while the grid is in edit mode.
        view.setAlpha(grid.inEditMode && item == addTile ? 0.5f : 1f);
        return view;
    }
}
