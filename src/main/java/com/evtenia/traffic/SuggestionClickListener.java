/*
 * Launches the tapped suggestion's app by taking the package at that index in the adapter's list,
 * then hides the keyboard and records the launch. Unlike a result-row click, no delayed search
 * reset follows.
 */
package com.evtenia.traffic;

import com.fw.basemodules.ad.appdata.AppUsageTracker;
import com.fw.basemodules.utils.DeviceUtils;

final class SuggestionClickListener implements KiaSl3.ItemClickListener {
    final KiaSl3 layout;

    SuggestionClickListener(KiaSl3 searchLayout) {
        this.layout = searchLayout;
    }

    @Override
    public final void onItemClick(int index) {
        String pkg = this.layout.suggestionAdapter.packages.get(index);
        DeviceUtils.launchApp(this.layout.context, pkg);
        DeviceUtils.hideKeyboard(this.layout.context, this.layout.searchBox);
        AppUsageTracker.getInstance(this.layout.context).recordLaunch(pkg);
    }
}
