/*
 * Keeps KiaSl3's focused flag equal to the search box's focus and clears textEdited whenever focus
 * is lost.
 */
package com.evtenia.traffic;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final KiaSl3 layout;

    SearchFocusListener(KiaSl3 searchLayout) {
        this.layout = searchLayout;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.layout.textEdited = false;
        }
        this.layout.focused = hasFocus;
    }
}
