/*
 * Handler for NotifyStrategy2 records that sets result 0 for domestic users and for any record
 * that is not a NotifyStrategy2; all other records are left untouched.
 */
package com.fw.basemodules.ad.strategy;

import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.utils.AppUtils;

public final class StrategyGate extends AdHandler {

    /**
     * Holds the NotifyStrategy2 record from the latest handle call.
     */
    NotifyStrategy2 notifyStrategy;

    StrategyGate(int fid) {
        // Stores the mode passed in by FbrnStrategy (1) or GpapunStrategy (2).
        this.mode = fid;
    }

    private int mode;

    @Override
    public final void handle(AdRecord source, AdEvent event) {
        if (source instanceof NotifyStrategy2) {
            notifyStrategy = (NotifyStrategy2) source;
            // 国内用户不加载
            if (AppUtils.isDomesticUser(notifyStrategy.context) && source != null) {
                source.result = 0;
            }
        } else {
            if(source != null){
                source.result = 0;
            }
        }
    }
}
