/*
 * When AdLogger reports an ad action, records it with the framework's action tracker first and
 * then forwards it to the view's click listener, if one has been set.
 */
package com.fw.basemodules.ad.traffic;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.ad.logging.AdLogger;

public final class LexusAFSS4$2 implements AdLogger.AdActionListener {
    final LexusAFSS4 afss;

    public LexusAFSS4$2(LexusAFSS4 afss) {
        this.afss = afss;
    }

    @Override
    public final void onAdAction() {
        AwesomeFramework.getInstance(afss.getContext()).actionTracker.track();
        if (afss.clickListener != null) {
            afss.clickListener.onAdClicked();
        }
    }
}
