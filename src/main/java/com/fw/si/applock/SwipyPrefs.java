/*
 * Lazily created singleton around the private "SwipySharedPref" preferences, built from the
 * application context. Lists such as favorites, recent packages and silent apps are stored as one
 * comma-joined string and rebuilt with split. Helper positions and trigger options are plain ints
 * and booleans with defaults. getDisplayItems merges the stored tab order with the id list from
 * LySwStrategy into TabInfo objects.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.ad.strategy.LySwStrategy;
import com.fw.res.R;
import com.fw.swipy.Swipy;
import com.fw.si.edge.item.TabFactory;
import com.fw.si.eg.item.TabInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SwipyPrefs {
	private static String[] categories = { "big", "wall", "slot" };

	public static SwipyPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new SwipyPrefs(context.getApplicationContext());
		}
		return instance;
	}

	public static SwipyPrefs getInstance() {
		Context context = AwesomeFramework.getContext();
		return getInstance(context);
	}

	private static SwipyPrefs instance;

	Context context;

	private SwipyPrefs(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("SwipySharedPref",
				Context.MODE_PRIVATE);
	}

	public SharedPreferences prefs;

	/**
	 * Removes only the first equal entry; removing an absent item rewrites the same string.
	 */
	public final void removeFavorite(String item) {
		List<String> favorites = getFavorites();
		favorites.remove(item);
		saveFavorites(favorites);
	}

	public final List<String> getFavorites() {
		String shortcut = prefs.getString("favorite_items", null);
		List<String> favorites = split(shortcut);

		return favorites;
	}

	public final void saveFavorites(List<String> favorites) {
		String s = join(favorites);
		prefs.edit().putString("favorite_items", s).apply();
	}

	/**
	 * Null gives null, an empty collection gives "", and ["a","b"] gives "a,b". Entries must not
	 * contain commas, or split will break them apart.
	 */
	private static String join(Collection<String> values) {
		String string = null;
		if (values != null) {
			StringBuilder sb = new StringBuilder();
			for (String r : values) {
				sb.append(r).append(",");
			}
			if (sb.length() > 0)
				string = sb.substring(0, sb.length() - 1);
			else
				string = sb.toString();
		}
		return string;
	}

	/**
	 * Null or empty input gives an empty, modifiable list. String.split drops trailing empty
	 * pieces, so "a,b," gives ["a","b"].
	 */
	static List<String> split(String s) {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(s)) {
			String[] raw = s.split(",");
			for (String r : raw) {
				list.add(r);
			}
		}
		return list;
	}

	public final void setFhvx(int val) {
		prefs.edit().putInt("fhvx", val).apply();
	}

	public final int getFhvx() {
		// -1 marks an unset position. The first read computes the screen width minus the helper
		// image width (for example 1080 - 120 = 960) and stores it, so later reads return the
		// stored value.
		int val = prefs.getInt("fhvx", -1);
		if (val < 0) {
			val = DisplayUtil.getScreenWidth(context)
					- context.getResources().getDimensionPixelSize(
									R.dimen.swipy_float_helper_img_width);
			setFhvx(val);
		}
		return val;
	}

	/**
	 * The default is half the screen height.
	 */
	public final int getFhvy() {
		// Unlike getFhvx, this default is not written back, so it follows the current screen
		// height until setFhvy is called.
		return prefs.getInt("fhvy", DisplayUtil.getScreenHeight(context) / 2);
	}

	public final void setFhvy(int val) {
		prefs.edit().putInt("fhvy", val).apply();
	}

	public static boolean seShowDefault = false;

	public final boolean shouldShowSe() {
		// A stored true always wins. Otherwise seShowDefault applies only while Swipy has no
		// swipe-shown flag, and the result is false after that.
		boolean related = prefs.getBoolean("se_sh", false);
		if (!related) {
			if (!Swipy.getInstance().hasSwipeShownFlag()) {
				related = seShowDefault;
			}
		}

		return related;
	}

	public final void saveRecentPkgs(List<String> newPkgs) {
		String s = join(newPkgs);
		prefs.edit().putString("recent_pkg_list", s).apply();
	}

	public final String getRecentAppPkgs() {
		return prefs.getString("recent_pkg_list", null);
	}

	public final int getShowOccasion() {
		return prefs.getInt("show_occassion", 2);
	}

	public final void setTriggerMode(int mode) {
		prefs.edit().putInt("trigger_mode", mode).apply();
	}

	public final int getTriggerMode() {
		return prefs.getInt("trigger_mode", 0);
	}

	public final List<String> getSilentApps() {
		String string = prefs.getString("slient_apps", null);
		return split(string);
	}

	public final boolean isBottomLeftTrigger() {
		boolean showBottomEdge = prefs.getBoolean("bottom_left_trigger", true);
		return showBottomEdge;
	}

	public final boolean isBottomRightTrigger() {
		boolean showBottomEdge = prefs.getBoolean("bottom_right_trigger", true);
		return showBottomEdge;
	}

	public final int getRedGuideFlag() {
		return prefs.getInt("float_guide_red_show_flag", 0);
	}

	public final void setFsvx(int val) {
		prefs.edit().putInt("fsvx", val).apply();
	}

	public final void setFsvy(int val) {
		prefs.edit().putInt("fsvy", val).apply();
	}

	public final List<TabInfo> getDisplayItems() {
		// The stored form is "id-selected" pairs joined by commas, for example "3-true,2-false".
		String options = prefs.getString("ps_od", null);
		Context context = this.context;
		LySwStrategy strategy = new LySwStrategy(context);
		strategy.loadConfig();
		List<Integer> idList = strategy.getIdList();
		// Without a configured id list, the tabs fall back to ids 3 and 2 in that order.
		if (idList == null || idList.size() == 0) {
			idList = new ArrayList<Integer>();
			idList.add(3);
			idList.add(2);
		}
		
		// With nothing stored, every id is listed as selected, so [3,2] gives "3-true,2-true".
		if (TextUtils.isEmpty(options)) {
			final StringBuilder builder = new StringBuilder();
			int index = 0;
			for (Integer val : idList) {
				builder.append(val + "-true");
				if (index < idList.size() - 1) {
					builder.append(",");
				}
				index++;
			}
			options = builder.toString();
		}
		String[] raw = options.split(",");
		ArrayList<TabInfo> infos = new ArrayList<TabInfo>();
		int hasSelectedCount = 0;
		for (String r : raw) {
			try {
				String val[] = r.split("-");
				int id = Integer.valueOf(val[0]);
				// Ids not in the current list are dropped, and pieces with a non-numeric id are
				// skipped. Anything other than "true" (case ignored) counts as unselected.
				if (idList.contains(id)) {
					TabInfo info = TabFactory.createInfo(this.context, id);
					info.selected = Boolean.valueOf(val[1]);
					hasSelectedCount += Boolean.valueOf(val[1]) ? 1 : 0;
					infos.add(info);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (infos.size() == 0) {
			addDefaultItems(infos, idList);
		}
		// Guarantees one selected tab. For example, "3-false,7-true,2-false" with ids [3,2] drops
		// 7 and leaves nothing selected, so tab 3 is selected here.
		if (hasSelectedCount == 0) {
			infos.get(0).selected = true;
		}

		return infos;
	}

	private void addDefaultItems(ArrayList<TabInfo> infos, List<Integer> idList) {
		for (int id : idList) {
			TabInfo info = TabFactory.createInfo(this.context, id);
			info.selected = true;
			infos.add(info);
		}
	}

}
