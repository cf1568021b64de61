/*
 * Handler that sets the record's result to 0 while CowCS reports that it is running. Otherwise it
 * finishes the record and starts HorseMC in a new task.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Intent;

import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.animal.CowCS;
import com.fw.basemodules.animal.HorseMC;

public final class LaunchHorseStrategy extends AdHandler {

    @Override
    public final void handle(AdRecord source, AdEvent event) {
        // The static CowCS.isRunning flag is read at the moment of the call.
        if (CowCS.isRunning) {
            source.result = 0;
        } else {
            source.finish();
            Intent intent = new Intent(source.context, HorseMC.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            source.context.startActivity(intent);
        }
    }
}
