/*
 * List item for sound mode: both the icon and the title come from the provider's state, so the
 * tile shows ring, silent or vibrate.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.res.R;

public final class SoundTile extends BaseListItem {

    public SoundTile(Context context, SwitchCommand switchCommand, int i) {
        super(context, switchCommand, i);
    }

    @Override
    protected final int getIconRes() {
        // The ring-on icon is the default for any state outside 1 to 3, such as 0.
        int result = R.drawable.tile_ring_on;
        // State 2 maps to ring on, 3 to ring off and 1 to vibrate; for example, state 3 gives
        // tile_ring_off.
        switch (this.provider.getState()) {
            case 2:
                result = R.drawable.tile_ring_on;
                break;
            case 3:
                result = R.drawable.tile_ring_off;
                break;
            case 1:
                result = R.drawable.tile_vibrate_on;
                break;
        }
        return result;
    }

    @Override
    protected final int getTitleRes() {
        // The title follows the same state mapping as the icon and falls back to item_sound.
        int result = R.string.item_sound;
        switch (this.provider.getState()) {
            case 2:
                result = R.string.item_sound;
                break;
            case 3:
                result = R.string.item_sound_slient;
                break;
            case 1:
                result = R.string.item_sound_vibrate;
                break;
        }

        return result;
    }

}
