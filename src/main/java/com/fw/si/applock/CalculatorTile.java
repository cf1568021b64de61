/*
 * Calculator tile: a fixed title, plus the tile_ icon when type is 1 or the eg_ icon otherwise;
 * binding is left entirely to BaseListItem.
 */
package com.fw.si.applock;

import android.content.Context;
import android.view.View;

import com.fw.res.R;

public final class CalculatorTile extends BaseListItem {
    public CalculatorTile(Context context, SwitchCommand command, int type) {
        super(context, command, type);
    }

    @Override
    protected int getIconRes() {
        return type == 1 ? R.drawable.tile_calculator : R.drawable.eg_tile_calculator;
    }

    @Override
    protected int getTitleRes() {
        return R.string.item_calculator;
    }

    @Override
    public void bindView(View convertView) {
        super.bindView(convertView);
    }
}
