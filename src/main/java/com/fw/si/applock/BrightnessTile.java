/*
 * Brightness tile with a fixed title. Its icon is chosen from the command's brightness level,
 * using the tile_ drawables when type is 1 and the eg_ drawables otherwise.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.res.R;

public final class BrightnessTile extends BaseListItem {

    public BrightnessTile(Context context, SwitchCommand command, int type) {
        super(context, command, type);
    }

    @Override
    protected int getIconRes() {
        int resId = 0;
        if (type == 1) {
            int brightness = command.getLevel();
            // Level 120 is tested first and gives the auto icon. Otherwise 100 and above is high,
            // 50 to 99 is mid, and anything lower is low. For example, 75 gives mid, and 120 gives
            // auto rather than high.
            resId = (brightness == 120) ? R.drawable.tile_brightness_auto
                    : (brightness >= 100) ? R.drawable.tile_brightness_high : (brightness >= 50) ? R.drawable.tile_brightness_mid
                            : R.drawable.tile_brightness_low;
        } else {
            int brightness = command.getLevel();
            // Uses the same thresholds, picking from the eg_ drawable set.
            resId = (brightness == 120) ? R.drawable.eg_tile_brightness_auto
                    : (brightness >= 100) ? R.drawable.eg_tile_brightness_high : (brightness >= 50) ? R.drawable.eg_tile_brightness_mid
                            : R.drawable.eg_tile_brightness_low;
        }

        return resId;
    }

    @Override
    protected int getTitleRes() {
        return R.string.item_brightness;
    }

}
