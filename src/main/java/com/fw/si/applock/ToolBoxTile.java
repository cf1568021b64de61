/*
 * List item for the toolbox with a fixed icon and title that never depend on the provider's state.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.res.R;

public final class ToolBoxTile extends BaseListItem {

    public ToolBoxTile(Context context, SwitchCommand switchCommand, int i) {
        super(context, switchCommand, i);
    }


    @Override
    protected final int getIconRes() {
        return R.drawable.tile_airplane_off;
    }

    @Override
    protected final int getTitleRes() {
        return R.string.item_toolbox;
    }
}
