/*
 * getLevel reports 120 for automatic mode, the manual 0–255 level otherwise, and 0 when the
 * setting is missing. onClick chooses the next step from that level.
 */
package com.fw.si.applock;

import android.content.Context;
import android.provider.Settings;

/**
 * Screen brightness in steps: auto (level 120), then high, mid and low.
 */
public final class BrightnessToggle extends SwitchCommand {

	public BrightnessToggle(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "brightness";
	}

	@Override
	public int getLevel() {
		try {
			if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				return 120;
			}
			return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return 0;
		}
	}

	@Override
	public void onClick() {
		int level = getLevel();
		try {
			// The cycle goes by range: auto goes to 255, above 100 goes to 100, 50 to 100 goes to
			// 30, and below 50 goes back to auto. A manual level of 100 is not above 100, so it
			// steps to 30; a manual level of exactly 120 reads as auto and jumps to 255.
			if (level == 120) {
				setManual(255);
			} else if (level > 100) {
				setManual(100);
			} else if (level >= 50) {
				setManual(30);
			} else {
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private void setManual(int brightness) {
		// The mode is switched to manual first, so the level written next takes effect.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
	}
}
