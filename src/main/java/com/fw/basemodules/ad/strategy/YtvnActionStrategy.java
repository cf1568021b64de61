/*
 * Handler for YtvnStrategy records that sets result 0 for domestic users and for records that are
 * not NotifyStrategy2. Otherwise it starts a WpFetchTask with the strategy and a random priority
 * of 1 or 2.
 */
package com.fw.basemodules.ad.strategy;

import java.util.Random;

import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.utils.AppUtils;
import com.fw.basemodules.promo.WpFetchTask;

public final class YtvnActionStrategy extends AdHandler {

    /**
     * Holds the strategy from the latest handle call.
     */
    YtvnStrategy ytvnStrategy;

    YtvnActionStrategy() {
    }

    @Override
    public final void handle(AdRecord source, AdEvent event) {
        if (source instanceof NotifyStrategy2) {
            ytvnStrategy = (YtvnStrategy) source;
            if (AppUtils.isDomesticUser(ytvnStrategy.context)) {
                // 不加载国内用户广告
                if(source != null){
                    source.result = 0;
                }
            } else {
                Random random = new Random();
                // nextInt(2) returns 0 or 1, so adPriority is 1 or 2 with equal chance.
                int adPriority = random.nextInt(2) + 1;

                // The task receives the strategy itself along with its context.
                WpFetchTask wpFetchTask = new WpFetchTask(ytvnStrategy.context, adPriority, ytvnStrategy);
                wpFetchTask.execute();
            }

        } else {
            if(source != null){
                source.result = 0;
            }
        }
    }
}
