/*
 * Shows the soft keyboard for KiaSl3's search box; KiaSl3 posts this 500 ms after setup.
 */
package com.evtenia.traffic;

import com.fw.basemodules.utils.DeviceUtils;

final class ShowKeyboardTask implements Runnable {
    final KiaSl3 layout;

    ShowKeyboardTask(KiaSl3 searchLayout) {
        this.layout = searchLayout;
    }

    public final void run() {
        DeviceUtils.showKeyboard(this.layout.context, this.layout.searchBox);
    }
}
