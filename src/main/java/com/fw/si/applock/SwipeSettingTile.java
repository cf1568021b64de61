/*
 * List tile for the swipe-settings entry. It picks one of two icons by the tile's type, and each
 * time it is bound it marks the red guide flag stored in SwipyPrefs.
 */
package com.fw.si.applock;

import android.content.Context;
import android.view.View;

import com.fw.res.R;

public final class SwipeSettingTile extends BaseListItem {

	public SwipeSettingTile(Context context, SwitchCommand command, int mode) {
		super(context, command, mode);
	}

	@Override
	protected final int getIconRes() {
		int res = 0;
		if (this.type == 1) {
			SwipyPrefs.getInstance().getRedGuideFlag();
			res = R.drawable.tile_swipe_settings;
		} else {
			SwipyPrefs.getInstance().getRedGuideFlag();
			res = R.drawable.eg_tile_swipe_settings;
		}
		return res;
	}

	@Override
	protected final int getTitleRes() {
		return R.string.item_swipe_setting;
	}
	
	@Override
	public final void bindView(View view) {
		super.bindView(view);
		// ORs in bit 1 and keeps the other bits, so a stored 0 becomes 1 and a stored 2 becomes 3.
		int val = SwipyPrefs.getInstance().getRedGuideFlag() | 1;
		SwipyPrefs.getInstance().prefs.edit().putInt("float_guide_red_show_flag",val).apply();
	}
}
