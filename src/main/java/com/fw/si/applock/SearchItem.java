/*
 * Search entry for the menu. Its title and icon come from resources, with the icon chosen by
 * style. A click logs a stats event, opens the browser through OpenBrowserClickListener on the
 * swipe window, and then closes the swipe menu or the edge panel.
 */
package com.fw.si.applock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fw.res.R;
import com.fw.si.edge.EdgeManager;

public final class SearchItem implements AppInfo {
    private Context context;
    /**
     * 1 selects the swipe-menu icon and close action; any other value uses the edge variants.
     */
    private int style = 1;

    public SearchItem(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    @Override
    public final String getTitle() {
        return this.context.getString(R.string.swipy_tool_item_search);
    }

    @Override
    public final Drawable getIcon() {
        return this.context.getResources().getDrawable(style == 1 ? R.drawable.tile_search : R.drawable.eg_tile_search);
    }

    @Override
    public final Object getKey() {
        return "search";
    }

    @Override
    public final boolean isEnabled() {
        // Returning false means FanMenuAdapter shows this item's badge whenever its checker is
        // enabled.
        return false;
    }


    @Override
    public final void onClick(View v) {
        Integer.valueOf(1);
        StatsLogger.logEvent("ds_tsk", "ds_tscv");

        (new OpenBrowserClickListener(SwipeManager.getInstance().swipeWindow)).onClick(v);

        // Style 1 hides the swipe menu; any other value dismisses the edge panel.
        if (style == 1) {
            SwipeManager.getInstance().hideSwipeMenu();
        } else {
            EdgeManager.getInstance(this.context).dismiss();
        }

    }
}
