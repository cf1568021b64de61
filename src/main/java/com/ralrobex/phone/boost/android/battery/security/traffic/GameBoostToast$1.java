/*
 * Removes the game boost toast's view from its window manager if showing is set, then clears the
 * flag; an exception during removal is swallowed and leaves the flag unchanged.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

public final class GameBoostToast$1 implements Runnable {

	final GameBoostToast toast;

	public GameBoostToast$1(GameBoostToast gameBoostToast) {
		toast = gameBoostToast;
	}

	@Override
	public final void run() {
		GameBoostToast gameBoostToast = toast;
		try {
			if (gameBoostToast.showing) {
				gameBoostToast.windowManager.removeView(gameBoostToast.view);
				gameBoostToast.showing = false;
			}
		} catch (Exception e) {

		}
	}
}
