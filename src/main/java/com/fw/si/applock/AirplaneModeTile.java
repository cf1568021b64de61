/*
 * Gives the airplane-mode tile its title and picks one of four icons by the tile's type and its
 * provider's active state.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.res.R;

public final class AirplaneModeTile extends BaseListItem {
    public AirplaneModeTile(Context context, SwitchCommand switchCommand, int i) {
        super(context, switchCommand, i);
    }

    @Override
    protected final int getTitleRes() {
        return R.string.item_airplane;
    }

    @Override
    protected final int getIconRes() {
        // Type 1 uses the tile_ icons and every other type uses the eg_tile_ set, each in an on or
        // off form.
        return this.type == 1 ? this.provider.isActive() ? R.drawable.tile_airplane_on : R.drawable.tile_airplane_off : this.provider.isActive() ? R.drawable.eg_tile_airplane_on : R.drawable.eg_tile_airplane_off;
    }
}
