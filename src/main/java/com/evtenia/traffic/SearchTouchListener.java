/*
 * Hides the soft keyboard on every touch of the result list; returning false leaves the event to
 * the list, so scrolling and row clicks still work.
 */
package com.evtenia.traffic;

import android.view.MotionEvent;
import android.view.View;

import com.fw.basemodules.utils.DeviceUtils;

final class SearchTouchListener implements View.OnTouchListener {
    final KiaSl3 layout;

    SearchTouchListener(KiaSl3 searchLayout) {
        this.layout = searchLayout;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        DeviceUtils.hideKeyboard(this.layout.context, this.layout.searchBox);
        return false;
    }
}
